/*
 * Shows the signed-in user's profile and lets them change the avatar, login name, real name,
 * gender and birthday, or start a phone change. onCreate first fills the views from the locally
 * stored user in loadUserInfo, then asks the server for fuller details, which showUserDetails
 * writes over those views. Each edit opens a dialog. The dialog's callback posts uid and token,
 * plus the new value, through HttpClient. Only a 2000 response updates the matching view and the
 * in-memory user or userDetails. Avatar, login name and real name changes also re-serialize user
 * to JSON and store it through SaveDate. userDetails stays null until the details request
 * succeeds, so the gender and birthday edits check it first.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.model.FormFile;
import com.guangshan.template.R;
import com.almevel.adapter.SchoolClassExpandableAdapter;
import com.almevel.adapter.SchoolDetailsAdapter;
import com.almevel.im.ChatManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.EventBusMsg;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.entity.UserDetails;
import com.almevel.mumuclass.lib_common.entity.UserInfoBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EditTextDialog;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;
import com.almevel.views.BirthdayPickerDialog;
import com.almevel.views.HeadView;
import com.almevel.views.ListViewForExpand;
import com.almevel.views.NoScrollListView;
import com.almevel.views.SexSelectDialog;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The profile screen itself. Views are injected by ButterKnife.bind in onCreate, so no bound field
 * may be touched before that call.
 */
public class PersonalDetailsActivity extends BaseViewActivity {

    @BindView(R.id.comment_progress)
    HeadView person_iv;
    @BindView(R.id.score_total_tv)
    TextView person_birthday_tv;
    @BindView(R.id.best_comment_student_name_tv)
    TextView person_login_name_tv;
    @BindView(R.id.best_comment_type_head_null)
    TextView person_phone_tv;
    @BindView(R.id.root_layout)
    TextView person_user_name_tv; // 真实名字
    @BindView(com.almevel.template.R.id.linearLayout1)
    TextView person_sex_tv;
    @BindView(R.id.best_comment_student_head)
    TextView person_account_tv; // 登录账号

    @BindView(R.id.add_book_version_tv)
    View nameLayout;
    @BindView(R.id.commentinfo_time_tv)
    View sexLayout;

    @BindView(R.id.main_home_subject_recylerview)
    NoScrollListView listView;
    @BindView(R.id.noTalking_tv)
    ListViewForExpand exp_listview;
    @BindView(R.id.student_classroom_record_more_tv)
    ScrollView sl;
    /**
     * Server-side profile details. This is null until the success callback in loadUserDetails
     * runs, so birthday clicks do nothing and the gender dialog starts from "1" until then.
     */
    private UserDetails userDetails;
    private Context context;
    /**
     * Local user, read in loadUserInfo. Every request below takes uid and token from it, so it
     * must be set before loadUserDetails runs.
     */
    private User user;
    /**
     * Kept as a field so onActivityResult can hand picked or cropped image results to the live
     * dialog.
     */
    private SelectImgWithCropDialog cropDialog;
    private SchoolDetailsAdapter schoolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_personal_details);
        ButterKnife.bind(this);


        setBack(true);
        setTitle("个人信息");

        findViewById(com.almevel.template.R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Must be assigned before loadUserInfo, because showTeacherInfo passes context to its
        // adapter.
        context = this;
        // Runs first so the screen shows cached values at once and user is ready for the request
        // that follows.
        loadUserInfo();

        loadUserDetails();


        // On Lollipop and later the avatar takes the shared-element name "userIcon". The enter
        // transition is postponed and then started straight away, so it does not actually wait for
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            person_iv.setTransitionName("userIcon");
            postponeEnterTransition();
            startPostponedEnterTransition();
            getWindow().setEnterTransition(new Slide(Gravity.RIGHT)); // 从右侧滑入
        }

    }

    private void loadUserInfo() {

        // The result is dereferenced at once, so a user must be stored before this screen opens.
        user = AppManager.getUser2(this);
        person_account_tv.setText(user.getUserNo());
        person_login_name_tv.setText(user.getUserName());
        person_phone_tv.setText(TextUtils.isEmpty(user.getMobile()) ? "未绑定" : user.getMobile());
        person_user_name_tv.setText(user.getRealName());
        person_iv.setUserInfo(user.getUserNo(), user.getRealName(), user.getHead());
        // Placeholder until showGender replaces it after the details arrive.
        person_sex_tv.setText("男");

        // Identity 1 gets the expandable school/class list, and identity 2 gets the flat list of
        // the student's own info. Any other value leaves both list views as the layout set them.
        if (user.getIdentity().getIdentity() == 1) {
            exp_listview.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            showTeacherInfo();
        } else if (user.getIdentity().getIdentity() == 2) { // 学生
            exp_listview.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            List<UserInfoBean> list = new ArrayList<>();
            list.add(user.getStudentInfo());

            schoolAdapter = new SchoolDetailsAdapter(this, list);
            listView.setAdapter(schoolAdapter);

            // 学生相关:
            person_user_name_tv.setCompoundDrawables(null, null, null, null);
            person_sex_tv.setCompoundDrawables(null, null, null, null);
            sexLayout.setEnabled(true);
            nameLayout.setEnabled(false);
            // A student with no classes shows no school list at all.
            if (StringUtils.isEmpty(user.getStudentInfo().getClasses())) {
                listView.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Starts this screen and copies over any extras from the given intent. A null intent just
     * starts it with no extras.
     */
    public static void launch(Context context, Intent intent) {
        Intent inten = new Intent(context, PersonalDetailsActivity.class);
        if (intent != null) {
            inten.putExtras(intent);
        }
        context.startActivity(inten);
    }


    /**
     * Called only after a successful details response. The phone falls back from the server value,
     * to the local user's mobile, to "未绑定". For example, a server "" with a local "13800000000"
     * shows the local number. The avatar is still drawn from the local user.
     */
    private void showUserDetails(UserDetails userDetails) {
        person_account_tv.setText(userDetails.getUserNo());
        person_login_name_tv.setText(userDetails.getUserName());
        person_phone_tv.setText(TextUtils.isEmpty(userDetails.getMobile()) ? TextUtils.isEmpty(user.getMobile()) ?
                "未绑定" : user.getMobile() : userDetails.getMobile());
        person_user_name_tv.setText(userDetails.getRealName());
        person_birthday_tv.setText(TextUtils.isEmpty(userDetails.getBirthday()) ? "未设置" : formatBirthday(
                userDetails.getBirthday()));
        person_iv.setUserInfo(user.getUserNo(), user.getRealName(), user.getHead());
        showGender(userDetails.getGender());
    }

    /**
     * A value that already contains a dash, such as "2001-05-03", is shown as is. Any other value,
     * such as the DateUtils.getLong form that the birthday edit stores, is formatted by
     * DateUtils.formatTime.
     */
    private String formatBirthday(String birthday) {
        return birthday.contains("-") ? birthday : DateUtils.formatTime(birthday);
    }

    /**
     * Builds one expandable group per UserInfoBean, here just the teacher's. The group title is
     * the school name and the children are that school's class names. Loop bounds come from
     * StringUtils.getListSize.
     */
    private void showTeacherInfo() {
        List<UserInfoBean> parentAndTeacherList = new ArrayList<UserInfoBean>();
        parentAndTeacherList.add(user.getTeacherInfo());

        List<String> school = new ArrayList<>();
        List<List<String>> child = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(parentAndTeacherList); i++) {
            UserInfoBean child_pam = parentAndTeacherList.get(i);
            String item_school = child_pam.getSchoolName();
            school.add(item_school);
            List<ClassesBean> child_item = child_pam.getClasses();
            List<String> items = new ArrayList<>();

            for (int j = 0; j < StringUtils.getListSize(child_item); j++) {
                items.add(child_item.get(j).getClassName());
            }
            child.add(items);
        }

        SchoolClassExpandableAdapter itemadapter = new SchoolClassExpandableAdapter(context, child, school);
        exp_listview.setAdapter(itemadapter);
        //设置一进去就展开
        for (int i = 0; i < itemadapter.getGroupCount(); i++) {
            exp_listview.expandGroup(i);
        }
    }


    /**
     * 设置性别
     *
     * @param gender
     */
    private void showGender(String gender) {
        // "1" shows 男 and "2" shows 女. Any other value, null included, also shows 男.
        if ("1".equals(gender)) {
            person_sex_tv.setText("男");
        } else if ("2".equals(gender)) {
            person_sex_tv.setText("女");
        } else {
            person_sex_tv.setText("男");
        }
    }

    /**
     * If the success payload can't be parsed into UserDetails, the views keep the cached values
     * from loadUserInfo.
     */
    private void loadUserDetails() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", user.getUid());
        data.put("token", user.getToken());

        HttpClient.getUserDetails(this, data, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                userDetails = JsonUtils.objectFromJson(result.getResult(), UserDetails.class);
                if (userDetails != null) {
                    showUserDetails(userDetails);
                }
            }
        });
    }

    /**
     * Single handler for every editable row. ButterKnife routes each listed id here.
     */
    @OnClick({com.almevel.template.R.id.head_layout, com.almevel.template.R.id.person_login_name_ll, com.almevel
            .template.R.id.person_user_name_ll, com.almevel.template.R.id.person_birthday_ll, com.almevel.template.R
            .id.person_phone_ll, com.almevel.template.R.id.person_sex_ll, com.almevel.template.R.id.person_email_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case com.almevel.template.R.id.head_layout:
                // The crop dialog is kept in cropDialog so image results reach it. Its getResult
                // gets the cropped file and uploads it as the multipart field "headFile".
                cropDialog = new SelectImgWithCropDialog(this, person_iv.head, true) {
                    @Override
                    public void getResult(File file) {
                        super.getResult(file);
                        FormFile files[] = new FormFile[1];
                        FormFile formFile = new FormFile("headFile", file, "headFile", null);
                        files[0] = formFile;

                        Map<String, String> data = new HashMap<>();
                        data.put("uid", user.getUid());
                        data.put("token", user.getToken());
                        PostListenner listener = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                            @Override
                            protected void code2000(ResponseResult result) {
                                super.code2000(result);
                                try {
                                    // The success body must carry newHeadPath. If it is missing,
                                    // getString throws before anything changes, and the exception
                                    // is only printed.
                                    String newHeadPath = new JSONObject(result.getResult()).getString("newHeadPath");
                                    user.setHead(newHeadPath);
                                    person_iv.setUserInfo(user.getUserNo(), user.getRealName(), user.getHead());

                                    String userJson = com.almevel.mumuclass.lib_common.utils.JsonUtils.jsonFromObject(user);
                                    SaveDate.getInstence(context).setUser(userJson);
                                    showSaveSuccess();

                                    // 设置头像地址
                                    ChatManager.getInstance().setFaceUrl(newHeadPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        HttpClient.upLoadImg(context, data, files, listener);
                    }
                };
                break;
            case com.almevel.template.R.id.person_login_name_ll: // 登录名
                EditTextDialog dialog = new EditTextDialog(context, "登录名", "可用来登录,请牢记哦", 1) {
                    @Override
                    public void result(final String name) {
                        // Names made only of digits are refused and the dialog is shown again. For
                        // example, "12345" is refused but "a12345" is sent. setMaxLenght below
                        // caps input at 20.
                        if (name.matches("[0-9]+")) {
                            Toast.makeText(PersonalDetailsActivity.this, "登录名不能为纯数字", Toast.LENGTH_SHORT).show();
                            show();
                        } else {
                            // Unlike the other edits, this request carries only uid and the new
                            // name.
                            Map<String, String> data = new HashMap<>();
                            data.put("uid", user.getUid());
                            data.put("newUserName", name);

                            PostListenner listener = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                                @Override
                                protected void code2000(ResponseResult result) {
                                    super.code2000(result);
                                    // The view, user and saved copy change only on success, so a
                                    // failure leaves the old name everywhere.
                                    showSaveSuccess();
                                    person_login_name_tv.setText(name);
                                    user.setUserName(name);
                                    String userJson = com.almevel.mumuclass.lib_common.utils.JsonUtils.jsonFromObject(user);
                                    SaveDate.getInstence(context).setUser(userJson);
                                }
                            };
                            HttpClient.setModifyLoginName(context, data, listener);
                        }
                    }
                };
                dialog.setMaxLenght(20);
                dialog.show();
                break;
            case com.almevel.template.R.id.person_user_name_ll: // 真实姓名
                EditTextDialog nameDialog = new EditTextDialog(context, "姓名", "请输入姓名", 1) {
                    @Override
                    public void result(final String name) {
                        Map<String, String> data = new HashMap<>();
                        data.put("uid", user.getUid());
                        data.put("token", user.getToken());
                        data.put("personName", name);
                        PostListenner listener = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                            @Override
                            protected void code2000(ResponseResult result) {
                                super.code2000(result);
                                showSaveSuccess();
                                person_user_name_tv.setText(name);
                                user.setRealName(name);
                                String userJson = com.almevel.mumuclass.lib_common.utils.JsonUtils.jsonFromObject(user);
                                SaveDate.getInstence(context).setUser(userJson);

                                ChatManager.getInstance().setNickname(name);

                                // 发送修改了名字的通知
                                EventBus.getDefault().post(new EventBusMsg.ChangeName());
                            }
                        };
                        HttpClient.setModifyUser(context, data, listener);
                    }
                };
                nameDialog.isChina(true);
                nameDialog.show();
                break;
            case com.almevel.template.R.id.person_sex_ll: // 性别
                // The dialog starts from the loaded gender, or from "1" when details are missing
                // or empty.
                String gender = (userDetails != null && !TextUtils.isEmpty(userDetails.getGender())) ?
                        userDetails.getGender() : "1";
                SexSelectDialog sexDialog = new SexSelectDialog(context, gender) {
                    @Override
                    public void onSexSelected(final boolean isMale) {
                        // Choosing the gender already stored sends nothing. For example, with a
                        // stored "2", choosing female returns here.
                        if (userDetails != null && userDetails.getGender() != null && userDetails.getGender().equals
                                (isMale ? "1" : "2")) {
                            return;
                        }

                        Map<String, String> data = new HashMap<>();
                        data.put("uid", user.getUid());
                        data.put("token", user.getToken());
                        //性别 1 男 2 女
                        if (isMale) {
                            data.put("gender", "1");
                        } else {
                            data.put("gender", "2");
                        }

                        PostListenner listener = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                            @Override
                            protected void code2000(ResponseResult result) {
                                super.code2000(result);
                                person_sex_tv.setText(isMale ? "男" : "女");
                                // Keeps userDetails current so the next dialog opens on the new
                                // choice and the same-value check above still works. user and its
                                // saved copy are not changed.
                                if (userDetails != null) {
                                    userDetails.setGender(isMale ? "1" : "2");
                                }
                                showSaveSuccess();
                            }
                        };
                        HttpClient.setModifyUser(context, data, listener);
                    }
                };

                sexDialog.show();
                break;
            case com.almevel.template.R.id.person_birthday_ll: // 出生日期
                // Needs loaded details. With no stored birthday the picker opens on today's date
                // in yyyy-MM-dd form.
                if (userDetails != null) {
                    String birthday = TextUtils.isEmpty(userDetails.getBirthday()) ? new SimpleDateFormat
                            ("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) : formatBirthday(userDetails
                            .getBirthday());
                    BirthdayPickerDialog birthdayDialog = new BirthdayPickerDialog(context, birthday) {
                        @Override
                        public void onDateSet(int year, int month, int day) {
                            // Month and day each go through StringUtils.formatIntTime before being
                            // joined with dashes.
                            final String dateText = year + "-" + StringUtils.formatIntTime(month) + "-" + StringUtils
                                    .formatIntTime(day);
                            // The stored birthday is compared with the DateUtils.getLong form of
                            // the picked date. A request goes out only when nothing is stored or
                            // the two differ.
                            if (TextUtils.isEmpty(userDetails.getBirthday()) || !userDetails.getBirthday().equals
                                    (DateUtils.getLong(dateText))) {
                                Map<String, String> data = new HashMap<>();
                                data.put("uid", user.getUid());
                                data.put("token", user.getToken());
                                data.put("birthday", DateUtils.getLong(dateText));

                                PostListenner listener = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                                    @Override
                                    protected void code2000(ResponseResult result) {
                                        super.code2000(result);
                                        showSaveSuccess();
                                        person_birthday_tv.setText(dateText);
                                        // Stores the getLong form, matching what the server was
                                        // sent, so picking the same date again sends nothing.
                                        userDetails.setBirthday(DateUtils.getLong(dateText));
                                    }
                                };
                                HttpClient.setModifyUser(context, data, listener);
                            }
                        }
                    };

                    birthdayDialog.show();
                }
                break;
            case com.almevel.template.R.id.person_phone_ll: // 手机
                // With no bound phone the change screen opens directly. Otherwise the login
                // password must be checked first.
                if (TextUtils.isEmpty(user.getMobile())) {
                    startActivity(new Intent(context,ConfigChangePhoneActivity.class));
                } else {
                    EditTextDialog passwordDialog = new EditTextDialog(context, "验证登录密码", "请输入密码", 2) {
                        @Override
                        public void result(String pws) {
                            verifyPassword(pws);
                        }
                    };
                    passwordDialog.show();
                }
                break;
        }
    }


    /**
     * Sends the MD5 of the entered password with uid and token, built in a SortTreeMap. Success
     * opens the phone change screen. Any other response code shows the password dialog again, and
     * that dialog calls back here, so the user can retry as often as they like.
     */
    private void verifyPassword(String pws) {

        Map<String, String> data = new SortTreeMap();
        data.put("uid", user.getUid());
        data.put("token", user.getToken());
        data.put("password", MD5Util.getMD5(pws));
        PostListenner listener = new PostListenner(context, Loading.show(null, this, "正在验证")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Intent intent = new Intent(PersonalDetailsActivity.this.context, ConfigChangePhoneActivity.class);
                startActivity(intent);
            }

            @Override
            protected void codeOther(ResponseResult result) {
                super.codeOther(result);
                EditTextDialog passwordDialog = new EditTextDialog(context, "验证登录密码", "请输入密码", 2) {
                    @Override
                    public void result(String pws) {
                        verifyPassword(pws);
                    }
                };
                passwordDialog.show();
            }
        };
        HttpClient.verifyPWD(context, data, listener);
    }

    /**
     * Shared success toast for every edit.
     */
    private void showSaveSuccess() {
        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * On Lollipop and later, finishAfterTransition lets the avatar animate back. Older versions
     * just finish.
     */
    private void goBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Forwarded to the crop dialog before super, because the gallery and crop results are
     * delivered here, not to the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (cropDialog != null) {
            cropDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes the system back key through goBack so it plays the same exit transition as the
     * title-bar back button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }
}
