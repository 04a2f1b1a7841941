/*
 * Keeps a process-wide table of built-in function names with their grid icons, and a default list
 * of those functions, and decides how a tapped app entry opens. launch sends web entries to
 * WebActivity with the user's token on the URL. It routes names found in the table through ARouter
 * paths or activity intents. Anything else is treated as an installed package to start, with a
 * download dialog offered when that fails. The table built by initApps is the single source for
 * containsApp, getIconRes and the routing check, so a name must be added both there and in
 * launchByName's switch before it can open.
 */
package com.almevel.mineapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.DrawableRes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.activity.MyClassActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ApplicationsBean;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.activity.WebActivity;
import com.almevel.template.R;
import com.almevel.views.DialogDownloadAPP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLauncher {
    /**
     * Maps each built-in function name to its drawable; its keys decide which names count as
     * built-in.
     */
    private Map<String, Integer> iconMap = new HashMap<>();
    private List<ApplicationsBean> apps = new ArrayList<>();
    /**
     * Filled by initApps with one entry per built-in name, in registration order.
     */
    private List<ApplicationsBean> defaultApps = new ArrayList<>();

    private AppLauncher() {
        initApps();
    }

    /**
     * The nested holder creates the instance when getInstance first touches it, and JVM class
     * initialisation makes that happen exactly once.
     */
    static class InstanceHolder {
        static AppLauncher INSTANCE = new AppLauncher();
    }

    public static AppLauncher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Web apps open with the access token appended; built-in functions are routed by name;
    // anything else is launched as an installed package, or offered for download
    public static void launch(final ApplicationsBean bean, final Activity activity) {
        if (2 == bean.getMobileType()) {
            String url;
            // The token is joined with "&" when the URL already has a query and with "?"
            // otherwise, so "a?b=1" becomes "a?b=1&accessToken=T" and "a" becomes
            // "a?accessToken=T".
            if (bean.getUrl().contains("?")) {
                url = bean.getUrl() + "&accessToken=" + GlobalVariable.getInstance().getUser().getToken();
            } else {
                url = bean.getUrl() + "?accessToken=" + GlobalVariable.getInstance().getUser().getToken();
            }
            WebActivity.start(activity, bean.getName(), url);
        } else {
            // Names registered in initApps open inside this app; mobile type 2 was already handled
            // above, so this branch covers every other type.
            if (getInstance().containsApp(bean.getName())) {
                launchByName(bean.getName(), activity);
            } else {
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, so putExtra then throws and the catch below offers
                    // the download instead.
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(bean.getPackageName());
                    intent.putExtra("accessToken", GlobalVariable.getInstance().getUser().getToken());
                    intent.putExtra("userName", SaveDate.getInstence(activity).getPhone());
                    intent.putExtra("passWord", SaveDate.getInstence(activity).getPWD());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Confirming opens a download view for the entry's URL and name; the second
                    // button gets no listener.
                    DialogUtil.show("提示", "请先下载安装此应用", "下载", "取消", activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new DialogDownloadAPP(activity, bean.getUrl(), bean.getName()).show();
                        }
                    }, null);
                }
            }
        }
    }

    /**
     * Called only for names that containsApp accepted; a registered name with no case here falls
     * through the switch and nothing opens. The question-selection paths pass fixed type numbers,
     * and the task check passes isClass false, whereas MineClassActivity opens the same path with
     * true.
     */
    private static void launchByName(String name, Activity activity) {
        switch (name) {
            case "自主学习":
                ARouter.getInstance().build("/task/creatTaskThrough").navigation();
                break;
            case "同步任务":
                ARouter.getInstance().build("/task/creatTask").navigation();
                break;
            case "题卡测验":
                ARouter.getInstance().build("/task/creatTaskCard").navigation();
                break;
            case "趣味答题":
                ARouter.getInstance().build("/task/creatTaskGame").navigation();
                break;
            case "错题重做":
                ARouter.getInstance().build("/wrong/teacher/listError").navigation();
                break;
            case "巩固练习":
                ARouter.getInstance().build("/task/teacher/analysis").navigation();
                break;
            case "开放任务":
                ARouter.getInstance().build("/task/creatTaskOpen").navigation();
                break;
            case "任务检查":
                ARouter.getInstance().build("/task/teacher/list").withBoolean("isClass", false).navigation();
                break;
            case "章节选题":
                ARouter.getInstance().build("/question/exr").withInt("type", 259).navigation();
                break;
            case "知识点选题":
                ARouter.getInstance().build("/question/exr").withInt("type", 258).navigation();
                break;
            case "题组选题":
                ARouter.getInstance().build("/question/group").withInt("type", 84).navigation();
                break;
            case "题卡":
                ARouter.getInstance().build("/question/add_card").navigation();
                break;
            case "出题记录":
                ARouter.getInstance().build("/question/record").navigation();
                break;
            case "我的课程":
                activity.startActivity(new Intent(activity, MineSubjectActivity.class));
                break;
            case "我的班级":
                activity.startActivity(new Intent(activity, MyClassActivity.class));
                break;
            case "我的课堂":
                activity.startActivity(new Intent(activity, MineClassActivity.class));
                break;
        }
    }


    /**
     * Registers each built-in function twice: once as a name-to-icon pair and once as a default
     * app entry built with the value 1. Both collections therefore hold the same sixteen names,
     * which also match the sixteen cases in launchByName.
     */
    private void initApps() {
        iconMap.put("自主学习", R.drawable.main_home_task_grid_zzxx);
        defaultApps.add(new ApplicationsBean("自主学习", 1));

        iconMap.put("同步任务", R.drawable.main_home_task_grid_tbrw);
        defaultApps.add(new ApplicationsBean("同步任务", 1));

        iconMap.put("题卡测验", R.drawable.main_home_task_grid_tkjc);
        defaultApps.add(new ApplicationsBean("题卡测验", 1));

        iconMap.put("趣味答题", R.drawable.main_home_task_grid_qwdt);
        defaultApps.add(new ApplicationsBean("趣味答题", 1));

        iconMap.put("错题重做", R.drawable.main_home_task_grid_ctcz);
        defaultApps.add(new ApplicationsBean("错题重做", 1));

        iconMap.put("巩固练习", R.drawable.main_home_task_grid_gglx);
        defaultApps.add(new ApplicationsBean("巩固练习", 1));

        iconMap.put("开放任务", R.drawable.main_home_task_grid_kfzy);
        defaultApps.add(new ApplicationsBean("开放任务", 1));

        iconMap.put("任务检查", R.drawable.main_home_task_grid_rwjc);
        defaultApps.add(new ApplicationsBean("任务检查", 1));

        iconMap.put("章节选题", R.drawable.icon_test_basket_chapter);
        defaultApps.add(new ApplicationsBean("章节选题", 1));

        iconMap.put("知识点选题", R.drawable.icon_test_basket_point);
        defaultApps.add(new ApplicationsBean("知识点选题", 1));

        iconMap.put("题组选题", R.drawable.main_home_task_grid_zzxx);
        defaultApps.add(new ApplicationsBean("题组选题", 1));

        iconMap.put("题卡", R.drawable.icon_test_basket_record);
        defaultApps.add(new ApplicationsBean("题卡", 1));

        iconMap.put("出题记录", R.drawable.main_home_task_grid_wdjl);
        defaultApps.add(new ApplicationsBean("出题记录", 1));

        iconMap.put("我的课程", R.drawable.main_home_task_grid_w);
        defaultApps.add(new ApplicationsBean("我的课程", 1));

        iconMap.put("我的班级", R.drawable.main_home_task_grid_bj);
        defaultApps.add(new ApplicationsBean("我的班级", 1));

        iconMap.put("我的课堂", R.drawable.main_home_task_grid_wdkt);
        defaultApps.add(new ApplicationsBean("我的课堂", 1));
    }

    @DrawableRes
    public int getIconRes(String appName) {
        if (containsApp(appName)) {
            return iconMap.get(appName);
        }
        return R.drawable.main_home_task_grid_zzxx;
    }

    public List<ApplicationsBean> getApps() {
        return apps;
    }

    public boolean containsApp(String name) {
        return iconMap.containsKey(name);
    }


    public List<ApplicationsBean> getDefaultApps() {
        return defaultApps;
    }
}
