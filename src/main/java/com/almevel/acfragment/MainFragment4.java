/*
 * Builds the user's own profile page. It binds the views, pads the header on KitKat and later, and
 * shows or hides menu entries by the signed-in user's identity. Every onStart refills the name,
 * school and head picture from the stored user, and becoming visible refreshes the cached user
 * object. The click handler reads the shared user field and opens settings, personal details,
 * class, teaching settings, downloads or the QR screen. The context field is set only once
 * onCreateView runs.
 */
package com.almevel.acfragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.activity.ConfigMainActivity;
import com.almevel.activity.MyClassActivity;
import com.almevel.activity.MyDownLoadingActivity;
import com.almevel.activity.PersonalDetailsActivity;
import com.almevel.activity.TeacherSetSubjectActivity;
import com.almevel.activity.TwoCodeActivity;
import com.almevel.activity.score.ScoreDetailActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.views.HeadView;

public class MainFragment4 extends BaseFragment {

    @BindView(R.id.score_name_tv)
    TextView userName;

    @BindView(R.id.empty_img)
    TextView userLocation;

    @BindView(R.id.student_self_study_bottom_count_tv)
    TextView infoTv;

    @BindView(com.almevel.template.R.id.container)
    HeadView userIcon;

    @BindView(R.id.card_save_scope_text)
    LinearLayout setting;

    @BindView(R.id.student_self_study_bottom_tv)
    LinearLayout myClass;

    @BindView(R.id.student_self_study_bottom_img)
    LinearLayout teachingSetting;

    @BindView(R.id.student_self_study_bottom_arrow_img)
    LinearLayout down_load_ll;



    @BindView(R.id.self_study_step_recycler_view)
    LinearLayout integralLayout;

    @BindView(R.id.student_self_study_bottom_layout)
    TextView integralTv;

    @BindView(com.almevel.template.R.id.next_btn)
    RelativeLayout topLayout;

    @BindView(R.id.self_study_record_listview)
    LinearLayout info_layout;

    @BindView(R.id.detail_img)
    LinearLayout face_layout;

    @BindView(R.id.detail_time_layout)
    LinearLayout certificate_layout;

    @BindView(R.id.detail_time_top)
    LinearLayout qustion_layout;
    private String score;
    /**
     * Null until onCreateView assigns it, so a user lookup made earlier receives null.
     */
    private Context context;
    /**
     * The cached signed-in user. initData and setUserVisibleHint refresh it, and the QR branch of
     * onClick does nothing while it is null.
     */
    private User user;


    /**
     * Hides the points entry for every identity, then still attaches its click handler, so the
     * handler only matters if the entry is shown again.
     */
    private void hideIntegralLayout(int mIdentity) {
        integralLayout.setVisibility(View.GONE);
        setIntegralClickListener();
    }

    /**
     * Identity 1 shows teaching settings and downloads and hides My Class. Identity 2 shows My
     * Class and downloads and hides teaching settings. Any other value keeps the visibility set in
     * the layout. Nothing runs when no user is stored.
     */
    private void initIdentityView() {
        if (AppManager.getUser2(getActivity()) != null) {
            int mIdentity = AppManager.getUser2(getActivity()).getIdentity().getIdentity();
            //1是老师：显示教务设置和下载，隐藏我的班级
            //2是学生：显示我的班级和下载，隐藏教务设置
            switch (mIdentity) {
                case 1:
                    teachingSetting.setVisibility(View.VISIBLE);
                    down_load_ll.setVisibility(View.VISIBLE);
                    myClass.setVisibility(View.GONE);
                    break;
                case 2:
                    teachingSetting.setVisibility(View.GONE);
                    down_load_ll.setVisibility(View.VISIBLE);
                    myClass.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            hideIntegralLayout(mIdentity);
        }
    }


    /**
     * 积分点击跳转
     */
    private void setIntegralClickListener() {
        integralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScoreDetailActivity.class);
                intent.putExtra("score", score);
                startActivity(intent);
            }
        });
    }


    /**
     * The name is set and shown only when it is non-empty; otherwise the view keeps its layout
     * state. The school comes from the teacher info for identity 1 and from the student info for
     * identity 2. It stays unchanged when that info or its school name is missing, or for any
     * other identity. The head view then gets the user number, real name and head.
     */
    private void initData() {
        user = AppManager.getUser2(context);
        if (user != null) {
            if (!TextUtils.isEmpty(user.getRealName())) {
                userName.setText(user.getRealName());
                userName.setVisibility(View.VISIBLE);
            }
            switch (user.getIdentity().getIdentity()) {
                case 1:
                    if (user.getTeacherInfo() != null && !TextUtils.isEmpty(user.getTeacherInfo().getSchoolName())) {
                        userLocation.setText(user.getTeacherInfo().getSchoolName());
                    }
                    break;
                case 2:
                    if (user.getStudentInfo() != null && !TextUtils.isEmpty(user.getStudentInfo().getSchoolName())) {
                        userLocation.setText(user.getStudentInfo().getSchoolName());
                    }
                    break;
            }

            userIcon.setUserInfo(user.getUserNo(), user.getRealName(), user.getHead());
        }
    }


    @Override
    public void onInitViews() {
        super.onInitViews();
    }

    /**
     * Each branch opens one screen. The QR branch also needs a cached user, since it passes that
     * user's number, head and name. Ids with no matching branch do nothing.
     */
    @OnClick({com.almevel.template.R.id.setting, com.almevel.template.R.id.user_icon, com.almevel.template.R.id.myClass,
            com.almevel.template.R.id.teaching_setting, com.almevel.template.R.id.student_down_load,
            com.almevel.template.R.id.fragment_qr_code_iv, com.almevel.template.R.id.info_layout,
            com.almevel.template.R.id.face_layout, com.almevel.template.R.id.certificate_layout})
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.almevel.template.R.id.setting) {
            Intent settingIntent = new Intent(getActivity(), ConfigMainActivity.class);
            startActivity(settingIntent);
        } else if (id == com.almevel.template.R.id.user_icon) {
            openPersonalDetails();
        } else if (id == com.almevel.template.R.id.myClass) {
            //我的班级
            Intent myClassIntent = new Intent(getActivity(), MyClassActivity.class);
            startActivity(myClassIntent);
        } else if (id == com.almevel.template.R.id.teaching_setting) {
            //教务设置
            TeacherSetSubjectActivity.start(getActivity(), null);
        } else if (id == com.almevel.template.R.id.student_down_load) {
            MyDownLoadingActivity.start(getActivity());
        } else if (id == com.almevel.template.R.id.fragment_qr_code_iv && user != null) {
            //跳转二维码
            TwoCodeActivity.start2(getActivity(), user.getUserNo(), user.getHead(), user.getRealName(), 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(com.almevel.template.R.layout.fragment_main4, null);
        unbinder = ButterKnife.bind(this, view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The top padding is 25 times the screen scale, truncated to an int; a scale of 2.75
            // gives 68.75, so 68.
            topLayout.setPadding(0, (int) (25 * BaseViewActivity.getScreenScale(getActivity())), 0, 0);
        }
        // Set after binding but before initIdentityView. initIdentityView itself reads getActivity
        // directly.
        context = getActivity();
        initIdentityView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running this in onStart rather than onCreateView means that coming back from another
        // screen redraws the latest stored name, school and head.
        initData();
    }


    private void openPersonalDetails() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android 5.0以上带转场动画
            Pair pair = new Pair<View, String>(userIcon, "userIcon");
            Intent intent = new Intent(getActivity(), PersonalDetailsActivity.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), pair);
            startActivity(intent, options.toBundle());
        } else {
            //不带转场动画
            PersonalDetailsActivity.launch(context, null);
        }

    }

    /**
     * 可见时重新获取用户信息
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the cached user is refreshed here. The views are redrawn at the next onStart.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            user = AppManager.getUser2(context);
        }
    }
}
