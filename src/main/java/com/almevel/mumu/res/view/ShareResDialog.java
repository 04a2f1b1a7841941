/*
 * Shows a dialog listing three share scopes as checkable rows, all checked at first, and on submit
 * sends the given resources to the server to be shared to the checked scopes. The constructor
 * builds typeItems, a list of maps with "name", "isChecked" and "code" keys. ResTypeAdapter
 * renders those maps and toggles them in place, and the submit click reads the same maps back.
 * Submit joins the checked codes with commas, dismisses the dialog and calls shareResources, which
 * joins the resource uids the same way and posts both lists; on a 2000 response each resource is
 * marked shared and an UploadResInfo event is posted.
 */
package com.almevel.mumu.res.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareResDialog extends Dialog {

    private String title;
    TextView titleView;
    private Button submitButton;
    private ListView listView;
    private Context context;

    /**
     * Resources to share. shareResources reads their uids and, on success, calls setSharedId("1")
     * on each entry of this same list.
     */
    List<DataBean> resources;

    public ShareResDialog(Context context, String title, List<DataBean> resources) {
        super(context, R.style.DialogNoTitle);

        this.resources = resources;
        this.context = context;
        this.title = title;

        // 默认选中全部
        for (int i = 0; i < 3; i++) {
            // Field initializers for typeItems, typeNames and typeCodes run before this
            // constructor body even though they are declared below, so they are ready here. The
            // count 3 matches both arrays, so each index pairs one name with its code.
            Map<String, Object> map = new HashMap<>();
            map.put("name", typeNames[i]);
            map.put("isChecked", true);
            map.put("code", typeCodes[i]);
            typeItems.add(map);
        }
    }

    /**
     * Each map is one row: "name" is the label shown, "isChecked" is a Boolean flipped by row
     * clicks, and "code" is the value sent to the server.
     */
    private List<Map<String, Object>> typeItems = new ArrayList<>();
    private String[] typeNames = {"共享资源", "校本资源", "区域资源"};
    private String[] typeCodes = {"COMMON", "JIAOBEN", "QUYU"}; // 接口接收的参数

    /**
     * shareType is the comma-joined list of checked codes built in the submit handler, for example
     * "COMMON,QUYU".
     */
    private void shareResources(String shareType) {
        StringBuilder stringBuilder = new StringBuilder();
        // Appends "uid," for each resource, so two resources with uids a and b give "a,b,"; the
        // trailing comma is then removed. With no resources the builder stays empty and the
        // deletion is skipped.
        for (int i = 0; i < StringUtils.getListSize(resources); i++) {
            stringBuilder.append(resources.get(i).getUid() + ",");
        }
        if (stringBuilder.length() != 0) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }

        Map<String, String> map = new HashMap<>();
        map.put("userId", GlobalVariable.getInstance().getUser().getUid());
        map.put("resId", stringBuilder.toString());
        map.put("shareType", shareType);
        // The loading indicator is shown as soon as the listener is built. code2000 handles the
        // success response, and other outcomes are left to PostListenner.
        PostListenner listener = new PostListenner(getContext(), Loading.show(null, getContext(), "正在分享中...")) {
            @Override
            protected void code2000(ResponseResult data) {
                super.code2000(data);

                Toast.makeText(ShareResDialog.this.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                // Marks the shared resources locally, then posts UploadResInfo so any EventBus
                // subscriber of that type is notified.
                for (int i = 0; i < resources.size(); i++) {
                    resources.get(i).setSharedId("1");
                }
                EventBus.getDefault().post(new UploadResInfo());
            }
        };
        HttpClient.sharedUserResource(getContext(), map, listener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = View.inflate(context, R.layout.dialog_module_list_text, null);
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) root.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        listView = (ListView) root.findViewById(R.id.dialog_lv);

        submitButton = (Button) root.findViewById(R.id.submit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 拼接分享的资源类型
                StringBuilder stringBuilder = new StringBuilder();
                // Walks the rows in order and puts a comma only before codes after the first, so
                // checking rows 0 and 2 gives "COMMON,QUYU".
                for (int i = 0; i < StringUtils.getListSize(typeItems); i++) {
                    if ((boolean) typeItems.get(i).get("isChecked")) {
                        if (stringBuilder.length() == 0) {
                            stringBuilder.append(typeItems.get(i).get("code"));
                        } else {
                            stringBuilder.append(",").append(typeItems.get(i).get("code"));
                        }
                    }
                }

                // With nothing checked, only a toast is shown and the dialog stays open. Otherwise
                // the dialog is dismissed before the request starts, so the loading indicator
                // appears with the dialog already gone.
                if (stringBuilder.length() == 0) {
                    Toast.makeText(context, "请至少选择一个区域", Toast.LENGTH_SHORT).show();
                } else {
                    ShareResDialog.this.dismiss();
                    shareResources(stringBuilder.toString());
                }
            }
        });

        // The adapter reads and writes typeItems directly, so toggles made through it are exactly
        // what the submit handler sees.
        listView.setAdapter(new ResTypeAdapter());

        setContentView(root);
    }


    class ResTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return StringUtils.getListSize(typeItems);
        }

        @Override
        public Object getItem(int position) {
            return typeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ResTypeViewHolder holder;
            // Reuses a recycled row and its holder when the ListView supplies one, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_module_add_class, null);
                holder = new ResTypeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ResTypeViewHolder) convertView.getTag();
            }

            String name = (String) typeItems.get(position).get("name");
            boolean isChecked = (boolean) typeItems.get(position).get("isChecked");

            holder.nameView.setText(name);
            holder.checkBox.setChecked(isChecked);

            final ResTypeViewHolder holderRef = holder;

            // The listener is set again on every bind and captures this position and holder, so a
            // recycled row always toggles the map for the position it currently shows. The
            // checkbox is updated directly rather than through notifyDataSetChanged.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ((boolean) typeItems.get(position).get("isChecked")) {
                        typeItems.get(position).put("isChecked", false);
                        holderRef.checkBox.setChecked(false);

                    } else {
                        typeItems.get(position).put("isChecked", true);
                        holderRef.checkBox.setChecked(true);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the name label and checkbox of one row layout.
     */
    static class ResTypeViewHolder {
        TextView nameView;
        CheckBox checkBox;

        ResTypeViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
