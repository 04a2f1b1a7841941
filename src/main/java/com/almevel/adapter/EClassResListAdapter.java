/*
 * Lists course resources, showing for each DataBean an icon chosen from its file type, its name, a
 * download label and a study label. getSpecialViewHolder gives the base adapter a new MyHold for
 * each call. The holder inflates and binds its views in initHolderView. refreshHolderView casts
 * the row's data to DataBean and fills the views through bindData.
 */
package com.almevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.template.R;

public class EClassResListAdapter extends SuperBaseAdapter<String> {
    private int viewMode;
    private Context context;

    /**
     * Maps a file type code to a drawable. An empty or null type gets the default icon, and a
     * listed code gets its own icon. Any other code, such as T006, keeps the ppt icon that resID
     * starts with.
     */
    public static int getFileIcon(String type) {
        if (TextUtils.isEmpty(type)) {
            return R.drawable.icon_res_type2_deafult;
        }
        int resID = R.drawable.icon_res_type2_ppt;
        switch (type) {
            case "T001":
                resID = R.drawable.icon_res_type2_ppt;
                break;
            case "T002":
                resID = R.drawable.icon_res_type2_word;
                break;
            case "T003":
                resID = R.drawable.icon_res_type2_mp4;
                break;
            case "T004":
                resID = R.drawable.icon_res_type2_mp3;
                break;
            case "T005":
                resID = R.drawable.icon_res_type2_img;
                break;
            case "T007":
                resID = R.drawable.icon_res_type2_pdf;
                break;
            case "T009":
                resID = R.drawable.icon_res_type2_exl;
                break;
            case "T008":
                resID = R.drawable.icon_res_type2_txt;
                break;
            case "C007":
                resID = R.drawable.modul_class_task_res_package_icon;
                break;
            case "T010":
                resID = R.drawable.icon_res_type2_wkj;
                break;
        }

        return resID;
    }

    /**
     * Passes null as the item list to the base constructor.
     */
    protected EClassResListAdapter(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        return new MyHold(context);
    }

    class MyHold extends BaseHolder {

        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.loadStatus_tv)
        TextView loadStatusTv;
        @BindView(R.id.studyStatus_tv)
        TextView studyStatusTv;
        @BindView(R.id.studyStatus_iv)
        ImageView studyStatusIv;

        protected MyHold(Context context) {
            super(context);
        }

        /**
         * Reads the bound view fields, so initHolderView must have run on this holder first,
         * otherwise they are still null.
         */
        public void bindData(DataBean item, int position) {
            image.setImageResource(getFileIcon(item.getFileType()));
            nameTv.setText(item.getName());
            // Only T010 items hide the download label, but the label text below is still set for
            // them.
            if ("T010".equals(item.getFileType())) {
                loadStatusTv.setVisibility(View.GONE);
            } else {
                loadStatusTv.setVisibility(View.VISIBLE);
            }

            // in mode 291 only downloaded items get a label
            if(viewMode==291){
                loadStatusTv.setText(item.isDowned() ? "已下载" : "");

            }else {
                // Outside mode 291 every item gets a label, either 已下载 or 未下载.
                loadStatusTv.setText(item.isDowned() ? "已下载" : "未下载");

            }

            // Only status 005 counts as studied. Any other value, null included, shows 未学习 with
            // the not-studied icon.
            if ("005".equals(item.getStatus())) {
                studyStatusTv.setText("已学习");
                studyStatusIv.setImageResource(R.drawable.icon_res_yixuexi);
            } else {
                studyStatusTv.setText("未学习");
                studyStatusIv.setImageResource(R.drawable.icon_res_weixuexi);

            }
        }

        @Override
        public View initHolderView() {
            View convertView = View.inflate(context, R.layout.item_eclass_res_list, null);
            ButterKnife.bind(this, convertView);
            return convertView;
        }

        /**
         * data must be a DataBean, otherwise the cast throws ClassCastException.
         */
        @Override
        public void refreshHolderView(Object data, int position) {
            bindData((DataBean) data, position);
        }
    }
}
