/*
 * Lists the applications the server returns for the current user and opens the one tapped.
 * onCreateView builds the list over the shared applications list and starts the request, whose
 * success callback refills that list. A web application opens in WebActivity with the user's token
 * added to its URL. Any other application is launched by package name with the token as an extra,
 * and a failed launch offers a download. The titleHidden flag lets hideTitleLayout be called
 * before the view exists.
 */
package com.almevel.acfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.almevel.adapter.MainApplicationsAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ApplicationsBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.activity.WebActivity;
import com.almevel.template.R;
import com.almevel.views.DialogDownloadAPP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MainFragmentApplications extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View emptyView;
    private MainApplicationsAdapter adapter;
    /**
     * Refilled in place by loadApplications and never reassigned, so it stays the same instance
     * that was handed to the adapter.
     */
    private List<ApplicationsBean> applications = new ArrayList<>();
    /**
     * Set when hideTitleLayout runs before onCreateView, which reads it to hide the title once the
     * view is created.
     */
    private boolean titleHidden;
    RelativeLayout titleLayout;

    private void loadApplications() {

        // TreeMap keeps the parameters in key order, so mobileType comes before uid.
        Map<String, String> params = new TreeMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("mobileType", "1");

        PostListenner postListenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // The parsed list replaces the old contents. The empty view is attached only here,
                // after a successful response, so the ListView starts switching to it only once
                // data has arrived.
                List<ApplicationsBean> applicationsBean = JsonUtils.listFromJson(responseResult.getResult(), ApplicationsBean.class);
                applications.clear();
                applications.addAll(applicationsBean);
                listView.setEmptyView(emptyView);
                adapter.notifyDataSetChanged();
            }
        };
        HttpClient.getApplications(getActivity(), params, postListenner);
    }

    /**
     * 隐藏标题
     */
    public void hideTitleLayout() {
        // If the view already exists, the title is hidden now. Otherwise the request is remembered
        // for onCreateView.
        if (titleLayout != null)
            titleLayout.setVisibility(View.GONE);
        else
            titleHidden = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_main_applications, null);

        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Same padding rule as the profile page: 25 times the screen scale, truncated to an
            // int.
            titleLayout.setPadding(0, (int) (25 * BaseViewActivity.getScreenScale(getActivity())), 0, 0);
        }

        if (titleHidden) {
            titleLayout.setVisibility(View.GONE);
        }

        listView = (ListView) view.findViewById(R.id.application_listview);
        emptyView = view.findViewById(R.id.empty);
        adapter = new MainApplicationsAdapter(getActivity(), applications);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadApplications();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are read by list position from the same list the adapter was given.
        final ApplicationsBean bean = applications.get(position);
        // 2为网页应用
        if (2 == bean.getMobileType()) {
            String url ="";
            // The token joins an existing query string with & or starts a new one with ?. For
            // example, "page?x=1" becomes "page?x=1&accessToken=" plus the token, and "page"
            // becomes "page?accessToken=" plus the token.
            if (bean.getUrl().contains("?")){
                url  = bean.getUrl() + "&accessToken=" + GlobalVariable.getInstance().getUser().getToken();
            }else {
                url  = bean.getUrl() + "?accessToken=" + GlobalVariable.getInstance().getUser().getToken();
            }
            WebActivity.start(getActivity(), bean.getName(), url);
        } else {
            try {
                // getLaunchIntentForPackage returns null when no launchable package by that name
                // is installed. putExtra then throws, and the catch shows the download prompt
                // instead.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(bean.getPackageName());
                intent.putExtra("accessToken", GlobalVariable.getInstance().getUser().getToken());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.show("提示", "请先下载安装此应用", "下载", "取消", getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download dialog gets the item's URL and name.
                        new DialogDownloadAPP(getActivity(), bean.getUrl(), bean.getName()).show();
                    }
                }, null);
            }
        }
    }
}
