/*
 * Runs the main tabbed screen once a user is stored. onCreate builds the fragment list (home
 * chosen by identity, messages, applications, mine, or two tabs in simple mode) into a
 * MyFragmentLayout. It also registers two broadcast receivers and EventBus, sets up device-admin
 * and Knox logic, and schedules a study-year sync and an account safety check. Tab changes swap
 * the title, the tab icons and the toolbar buttons, and updateMsgCount drives the badge and
 * forwards notices to the first fragment. onResume sends users without a stored user to login;
 * otherwise it may apply the default Knox policy and checks permissions before looking for
 * updates.
 */
package com.almevel.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.acfragment.BaseFragment;
import com.almevel.acfragment.MainFragment1;
import com.almevel.acfragment.MainFragment2ForStudent;
import com.almevel.acfragment.MainFragment2ForTeacher;
import com.almevel.acfragment.MainFragment4;
import com.almevel.acfragment.MainFragmentApplications;
import com.almevel.android.knoxlibray.MainHolder;
import com.almevel.android.knoxlibray.MainLogic;
import com.almevel.android.samsung.mdm.DeviceManagerPolicy;
import com.almevel.android.samsung.util.SPUtils;
import com.almevel.im.ChatManager;
import com.almevel.login.LoginActivity;
import com.almevel.mineapp.MainFragment2ForTeacherOfApp;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.MsgBoxBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.entity.VersionBean;
import com.almevel.mumuclass.lib_common.event.ClassCancelLoginEvent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.UpDataUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.almevel.utils.LogoutUtils;
import com.almevel.utils.NickNameCache;
import com.tencent.qcloud.timchat.MyApplication;
import com.zhaojin.myviews.MyFragmentLayout;
import com.zsitech.oncon.barcode.core.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MainActivity extends BaseViewActivity {

    /**
     * Indexed by tab position. In full mode index 0 is the identity-specific home fragment and
     * index 1 the chat list, which the receivers and updateMsgCount rely on.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private ImageButton scanButton;
    /**
     * Assigned only inside onCreate's user branch, so it stays null when no user was found; it is
     * the context passed to the HTTP requests.
     */
    private MainActivity activityRef;

    /**
     * Read by the tab-change listener with the new position. Entry 1 is overwritten in onCreate
     * with the school name, or a fallback, so the second tab shows that instead.
     */
    private String[] tabTitles = new String[]{"首页", "消息", "应用", "我的"};

    /**
     * One row per tab position, each holding {selected drawable, unselected drawable}; the change
     * listener uses column 0 for the new tab and column 1 for the old one.
     */
    private int[][] tabIcons;

    private Handler handler = new Handler();
    /**
     * Starts at 0, so the first back press always lands in the toast branch, because the current
     * time minus 0 exceeds 2000.
     */
    long lastBackPressTime;//记录上次点击返回键的时间
    /**
     * Static and set to null in onDestroy; updateMsgCount checks it for null before touching the
     * badge.
     */
    public static MyFragmentLayout fragmentLayout;

    /**
     * Set to false when a user session is set up in onCreate, and to true just before the double
     * back press finishes the activity.
     */
    public static boolean isExiting;
    public LinearLayout mineLayout;
    private MainLogic mainLogic;

    /**
     * When true, initFragments builds only the mine and applications fragments instead of four
     * tabs.
     */
    private boolean isSimpleMode;

    /**
     * Receives the "sendMsg" action, which this activity broadcasts itself 2 seconds after
     * onCreate and on every onRestart, so the chat list at index 1 is refreshed.
     */
    private BroadcastReceiver sendMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (fragments.get(1) != null) {
                ((MainFragment1) fragments.get(1)).refreshChatList();
            }
        }
    };

    /**
     * Receives the "getMsg" action and refreshes the same chat list as sendMsgReceiver.
     */
    private BroadcastReceiver getMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragments.get(1) != null) {
                ((MainFragment1) fragments.get(1)).refreshChatList();
            }
        }
    };

    /**
     * Must run before any tab change, because the change listener indexes tabIcons; onCreate calls
     * it right after setContentView.
     */
    private void initTabIcons() {
        tabIcons = new int[][]{
                {R.drawable.guangshan_icon_tab_home_select, R.drawable.guangshan__icon_tab_home_unselect},


                {R.drawable.mian_icon_tab_msg_select, R.drawable.mian_icon_tab_msg_unselect},
                {R.drawable.mian_icon_tab_app_select, R.drawable.mian_icon_tab_app_unselect},
                {R.drawable.mian_icon_tab_mine_select, R.drawable.mian_icon_tab_mine_unselect}
        };
    }

    /**
     * Copies all extras of the given intent; for example, an intent carrying type=1 makes
     * initFragments open on the message tab.
     */
    public static void start(Context context, Intent intent) {
        Intent intent2 = new Intent(context, MainActivity.class);
        if (intent != null) {
            intent2.putExtras(intent);
        }
        context.startActivity(intent2);
    }


    /**
     * Shows the dialog only for identity 1 (the teacher case in onCreate); for any other identity
     * the tip is silently dropped.
     */
    private void showTeacherTip(String tip) {
        User user = AppManager.getUser2(this);
        if (user.getIdentity().getIdentity() == 1) {
            DialogUtil.show("提示", tip, "我知道了", MainActivity.this);
        }
    }

    /**
     * 检查账号安全等级
     */
    private void checkSafetyLevel() {
        // Sends only the current user's uid; the server answer says whether the initial password
        // has been changed.
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        PostListenner request = new PostListenner(activityRef) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                // other result counts as an unmodified password.
                final boolean isModify = Boolean.parseBoolean(responseResult.getResult());
                // The dialog appears when the password is unmodified or no mobile number is
                // stored; for example, a "true" result with an empty mobile still shows it.
                if (!isModify || TextUtils.isEmpty(GlobalVariable.getInstance().getUser().getMobile())) {
                    DialogUtil.showPublicDialog(MainActivity.this,
                            R.drawable.icon_dialog_save,
                            "账户安全提示",
                            "您登录的账号为初始密码,账号安全等级太低!",
                            "去升级",
                            "再看看",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Passes isModify on so SafetyActivity knows whether the
                                    // password step is still needed.
                                    Intent intent = new Intent(activityRef, SafetyActivity.class);
                                    intent.putExtra("isModify", isModify);
                                    startActivity(intent);
                                }
                            }, null);
                }
            }
        };
        HttpClient.isModify(activityRef, params, request);

    }

    /**
     * Uses the same view id as the scan button, so it first hides the cached scanButton and then
     * repurposes the address button for the message tab.
     */
    private void showAddressButton(ImageButton scan_bt) {
        if (scanButton != null) {
            scanButton.setVisibility(View.GONE);
        }
        scan_bt.setVisibility(View.VISIBLE);
        scan_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddressActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Needs mainLogic to exist, so onCreate calls it only after constructing MainLogic; admin
     * setup runs before Knox registration.
     */
    private void initLogic() {
        mainLogic.initAdmin();
        mainLogic.registerKnox();
    }

    private void initFragments() {
        final int mainColor = getResources().getColor(R.color.maincolor);
        final int blackColor = getResources().getColor(R.color.black_26);
        if (isSimpleMode) {
            fragments.add(new MainFragment4());
            fragments.add(new MainFragmentApplications());
        } else {

            User user = AppManager.getUser2(this);

            // Identity 2 gets the student home fragment; every other identity value gets the
            // teacher one.
            fragments.add(user.getIdentity().getIdentity() == 2 ? new MainFragment2ForStudent() : new MainFragment2ForTeacher());
            fragments.add(new MainFragment1());
            fragments.add(new MainFragmentApplications());
            fragments.add(new MainFragment4());
        }

        fragmentLayout = (MyFragmentLayout) findViewById(R.id.myFragmentLayout_main);
        fragmentLayout.setScorllToNext(true);
        fragmentLayout.setScorll(true);
        fragmentLayout.setWhereTab(0);
        // Runs on every tab switch: it updates the title, restores the scan button, recolours the
        // old and new tab labels and icons, and lets the new fragment init its views.
        fragmentLayout.setOnChangeFragmentListener(new MyFragmentLayout.ChangeFragmentListener() {
            @Override
            public void change(int oldPosition, int newPosition, View oldView, View newView) {

                TextView title = (TextView) findViewById(R.id.title);
                title.setText(tabTitles[newPosition]);
                ImageButton scan_bt = (ImageButton) findViewById(R.id.ewm_bt);
                ImageButton address_bt = (ImageButton) findViewById(R.id.address_bt);
                // The scan button is shown on every switch, and showAddressButton then hides it
                // again when the new tab is 1.
                showScanButton(scan_bt);
                ((TextView) oldView.findViewById(R.id.tab_text)).setTextColor(blackColor);
                ((ImageView) oldView.findViewById(R.id.tab_img)).setImageResource(tabIcons[oldPosition][1]);

                ((TextView) newView.findViewById(R.id.tab_text)).setTextColor(mainColor);
                ((ImageView) newView.findViewById(R.id.tab_img)).setImageResource(tabIcons[newPosition][0]);
                ((BaseFragment) fragments.get(newPosition)).onInitViews();
                // Only the message tab shows the address button; on every other tab it is hidden.
                if (newPosition == 1) {
                    showAddressButton(address_bt);
                } else {
                    address_bt.setVisibility(View.GONE);
                }
            }
        });
        fragmentLayout.setAdapter(fragments, R.layout.guangshan_tablayout, 0x101);
        // A limit of 4 keeps up to four pages on each side alive, so with at most four tabs no
        // fragment page is torn down while switching.
        fragmentLayout.getViewPager().setOffscreenPageLimit(4);


        // An extra type of 1, as passed through start, opens the message tab directly; any other
        // value or a missing extra stays on tab 0.
        if (1 == getIntent().getIntExtra("type", 0)) {
            fragmentLayout.setCurrenItem(1);
        }
    }

    private void checkUpdate() {
        // The override only delegates to super, so the version handling is entirely UpDataUtils'
        // own.
        new UpDataUtils(this) {
            @Override
            public void onVersionBean(Context context, VersionBean versionBean, String s) {
                super.onVersionBean(context, versionBean, s);
            }
        }.checkUpData(this, "");
    }

    private void checkPermissions() {
        boolean audio = PermissionUtil.hasAudioPermissions(this);
        boolean camera = PermissionUtil.hasCameraPermissions(this);
        boolean storage = PermissionUtil.hasStoragePermissions(this);
        String permissionType = "";
        // Checks run from all three missing, to pairs, to singles, so each combination of missing
        // permissions hits exactly one branch. For example, audio granted and camera and storage
        // missing picks the camera-and-storage label.
        if (!audio && !camera && !storage) {
            permissionType = "录音，相机，存储";
        } else if (!audio && !camera) {
            permissionType = "录音，相机";
        } else if (!camera && !storage) {
            permissionType = "相机，存储";
        } else if (!audio && !storage) {
            permissionType = "录音，存储";
        } else if (!audio) {
            permissionType = "录音";
        } else if (!camera) {
            permissionType = "相机";
        } else if (!storage) {
            permissionType = "存储";
        }

        String appName = PropertiesUtil.appName;
        // The update check runs only when all three permissions are granted; otherwise a forced
        // dialog names the missing ones and the app name.
        if (!TextUtils.isEmpty(permissionType)) {
            PermissionUtil.showForceDialog(this, "获取权限失败，请到手机设置-权限管理-"
                    + appName + " 打开" + permissionType + "权限");
        } else {
            checkUpdate();
        }
    }


    /**
     * 同步学年学期
     */
    private void syncStudyYear() {
        HashMap<String, String> map = new HashMap<>();
        PostListenner pl = new PostListenner(activityRef) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // Read as a map for the raw year and period strings, and separately as a
                // SchoolYearBean stored globally.
                Map<String, String> map = JsonUtils.mapFromJson(responseResult.getResult());

                String year = map.get("studyYear");
                String period = map.get("studyPeriod");
                String localYear = SaveDate.getInstence(MainActivity.this).getStudyYear();
                String localPeriod = SaveDate.getInstence(MainActivity.this).getStudyPeriod();
                SchoolYearBean schoolYearBean = JsonUtils.objectFromJson(responseResult.getResult(), SchoolYearBean.class);
                GlobalVariable.getInstance().setSchoolYearBean(schoolYearBean);
                // A year change deletes all cached ResourceId rows and tips the teacher, but only
                // if a local year existed. On first run the empty local year means nothing is
                // deleted.
                if (!year.equals(localYear)) {
//                    学年发生变化
                    if (!TextUtils.isEmpty(localYear)) {
                        DataSupport.deleteAll(ResourceId.class);
                        showTeacherTip("学年发生变化,可以到授课设置界面设置新的课本哦!");
                    }
                } else {
                    // A period change is only checked when the year is unchanged, and it is
                    // ignored when no period was stored before.
                    if (!period.equals(localPeriod) && !TextUtils.isEmpty(localPeriod)) {
                        showTeacherTip("学期发生变化,可以到授课设置界面设置新的课本哦!");
                    }
                }
                // The server values are always saved afterwards, so the next sync compares against
                // them.
                SaveDate.getInstence(MainActivity.this).setStudyYear(year);
                SaveDate.getInstence(MainActivity.this).setStudyPeriod(period);
            }
        };
        HttpClient.getStudyYear(activityRef, map, pl);
    }

    /**
     * The badge lives inside fragmentLayout, so the method does nothing once onDestroy has cleared
     * it.
     */
    public void updateMsgCount(int count, List<MsgBoxBean> postList) {

        if (fragmentLayout != null) {
            TextView msg_count = (TextView) fragmentLayout.findViewById(R.id.msg_count);
            msg_count.setText(count + "");
            // A count of 0 hides the badge, 1 to 99 shows the number on the round background, and
            // above 99, for example 150, shows empty text on the "more" icon.
            if (count == 0) {
                msg_count.setVisibility(View.GONE);
            } else {
                if (count > 99) {
                    msg_count.setText("");
                    msg_count.setVisibility(View.VISIBLE);
                    msg_count.setBackgroundResource(R.drawable.icon_msg_more);

                } else {
                    msg_count.setVisibility(View.VISIBLE);
                    msg_count.setBackgroundResource(R.drawable.shape_msgcount_bg);
                }
            }

            if (fragments.get(0) == null) {
                return;
            }
            // Forwards the notices to whichever home fragment type sits at index 0, testing
            // MainFragment2ForTeacherOfApp first.
            if (fragments.get(0) instanceof MainFragment2ForTeacherOfApp) {
                ((MainFragment2ForTeacherOfApp) fragments.get(0)).showNotice(postList);
            } else if (fragments.get(0) instanceof MainFragment2ForTeacher) {
                ((MainFragment2ForTeacher) fragments.get(0)).showNotice(postList);
            } else if (fragments.get(0) instanceof MainFragment2ForStudent) {
                ((MainFragment2ForStudent) fragments.get(0)).showNotice(postList);
            }
        }

    }

    /**
     * Makes the button visible and opens the barcode capture screen with no extra intent.
     */
    public void showScanButton(ImageButton scan_bt) {
        scan_bt.setVisibility(View.VISIBLE);
        scan_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptureActivity.start(MainActivity.this, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_activity_main);
        initTabIcons();
        MyApplication.setContext(GlobalVariable.getInstance().getContext());
        //注册
        EventBus.getDefault().register(this);
        // On KitKat the status bar is made translucent, while on Lollipop and later the flag is
        // cleared again and the layout instead draws under a fully transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏设置为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Both receivers are registered before the user check, so onDestroy's unconditional
        // unregister calls always have a matching registration.
        IntentFilter intentFilter = new IntentFilter("sendMsg");
        registerReceiver(sendMsgReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter("getMsg");
        registerReceiver(getMsgReceiver, intentFilter2);
        User user = AppManager.getUser2(this);
        // With no stored user nothing else is set up here; onResume then redirects to
        // LoginActivity and finishes.
        if (user != null) {

            initFragments();

            setBack(false);
            setTitle(tabTitles[0]);
            activityRef = this;
            isExiting = false;
            scanButton = (ImageButton) findViewById(R.id.ewm_bt);
            mineLayout = (LinearLayout) findViewById(R.id.ll_mine);

            showScanButton(scanButton);

            // Tab 1's title becomes the school name from the identity-specific info; any exception
            // while reading it, such as missing info, falls back to a fixed title.
            switch (user.getIdentity().getIdentity()) {
                case 1:
                    //老师
                    try {
                        tabTitles[1] = AppManager.getUser2(this).getTeacherInfo().getSchoolName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        tabTitles[1] = "开始";
                    }

                    break;
                case 2:
                    //学生
                    try {
                        tabTitles[1] = AppManager.getUser2(this).getStudentInfo().getSchoolName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        tabTitles[1] = "开始";
                    }
                    // Students on a class pad device also start the UDP client.
                    if (com.almevel.mumuclass.lib_common.utils.Utils.isClassPad()) com.almevel.mumuclass.lib_common.signalr.CommUDPClientManager.udp().startUdp();
                    break;
            }


            // The admin count is reset to 0 before a new MainLogic is created and initialised.
            MainHolder.instance().setAdminCount(0);
            mainLogic = new MainLogic(MainActivity.this);
            initLogic();

            // The study-year sync is delayed by 200 ms on a separate Handler, so it runs after
            // onCreate has returned.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    syncStudyYear();
                }
            }, 200);

            checkSafetyLevel();

            // After 2 seconds the activity broadcasts "sendMsg" to itself, which makes
            // sendMsgReceiver refresh the chat list once the fragments exist.
            handler.postDelayed(new Runnable() {
                public void run() {
                    sendBroadcast(new Intent("sendMsg"));
                }
            }, 2000);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static layout stops later updateMsgCount calls from touching views of a
        // destroyed activity.
        fragmentLayout = null;
        unregisterReceiver(sendMsgReceiver);
        unregisterReceiver(getMsgReceiver);
        // Drops the task and class conversations held by the ChatManager singleton when the main
        // screen goes away.
        ChatManager.getInstance().taskConversation = null;
        ChatManager.getInstance().classConversation = null;
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Only ACTION_DOWN back presses are consumed here, and they always return true; other keys go
     * to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // For example, with a last press at 10000 ms, a press at 11500 exits (1500 is not over
            // 2000), while a press at 13000 only shows the toast again and becomes the new
            // reference time.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                String desc = getResources().getString(
                        R.string.exit_destroy_app);
                TabToast.makeText(desc, this);
            } else {
                // The nickname cache is cleared and isExiting is raised before finish, so other
                // code can tell this is a deliberate exit.
                NickNameCache.nickCache.clear();
                isExiting = true;
                finish();
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN; the logout uses the global context
     * rather than this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClassCancelLoginEvent event) {
        LogoutUtils.logout(GlobalVariable.getInstance().getContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the same type=1 extra as initFragments when an existing instance receives a new
        // intent, switching to the message tab.
        if (1 == intent.getIntExtra("type", 0)) {
            fragmentLayout.setCurrenItem(1);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the chat list through sendMsgReceiver each time the activity comes back from
        // being stopped.
        sendBroadcast(new Intent("sendMsg"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selected book and subject are reset every time this screen resumes.
        BaseApplication.bookId = null;
        BaseApplication.subjectId = null;
        NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification the app has posted whenever the main screen is shown.
        nm.cancelAll();
        User user = AppManager.getUser2(this);
        // The user check is repeated on every resume, so a user removed while away is sent to
        // login and this activity finishes.
        if (user == null) {
            LoginActivity.start(this, null);
            finish();
        } else {
            boolean isActive = DeviceManagerPolicy.isAdminActive(this);
            boolean isEnrollKnox = SPUtils.getSharedBooleanData(activityRef, "LICENSE_CODE");
            // The default Knox policy is applied only when LOGSHOW is false, the device admin is
            // active and the "LICENSE_CODE" flag is stored; both branches test the same two
            // conditions.
            if (!PropertiesUtil.LOGSHOW) {
                if (DeviceManagerPolicy.isSystemSupportKnox()) {
                    if (isActive && isEnrollKnox) {
                        DeviceManagerPolicy.setDefaultKnoxPolicy(this);
                    }
                } else {
                    if (isEnrollKnox && isActive) {
                        DeviceManagerPolicy.setDefaultKnoxPolicy(this);
                    }
                }
            }

            // Runs on every resume, and the update check inside runs only when all permissions are
            // granted.
            checkPermissions();

        }

    }
}
