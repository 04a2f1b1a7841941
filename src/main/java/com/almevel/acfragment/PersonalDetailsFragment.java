/*
 * Shows and edits the signed-in user's profile. initView fills the fields from the cached User
 * returned by AppManager.getUser2, then loadUserDetails fetches UserDetails from the server and
 * redraws them through showUserDetails. Each row click handled by onClick opens a dialog or picker
 * and posts the change through HttpClient with the user's uid. Only in the success callback
 * code2000 does it update the label, and for avatar, login name and real name it also rewrites the
 * cached User JSON through SaveDate. currentUser and userDetails are the shared state; userDetails
 * stays null until the first details reply, and the sex and birthday edits read it.
 */
package com.almevel.acfragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.model.FormFile;
import com.guangshan.template.R;
import com.almevel.activity.ConfigChangePhoneActivity;
import com.almevel.adapter.ClassExpandableAdapter;
import com.almevel.adapter.SchoolDetailsAdapter;
import com.almevel.im.ChatManager;
import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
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
import com.almevel.views.BirthdayPickerDialog;
import com.almevel.views.HeadView;
import com.almevel.views.ImagePicker;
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

public class PersonalDetailsFragment extends BaseFragment {

    /**
     * Handle returned by ButterKnife.bind in initView; onDestroyView unbinds it, which nulls the
     * bound view fields and removes the row click listeners.
     */
    Unbinder unbinder;
    @BindView(R.id.person_user_name_tv)
    TextView person_user_name_tv; //姓名
    @BindView(R.id.student_classroom_record_more_tv)
    ScrollView sl;
    @BindView(R.id.main_home_subject_recylerview)
    NoScrollListView listView;
    @BindView(R.id.person_iv)
    HeadView person_iv;//头像
    @BindView(R.id.person_account_tv)
    TextView person_account_tv; //用户账号
    @BindView(R.id.person_login_name_tv)
    TextView person_login_name_tv; //登录名
    @BindView(R.id.person_birthday_tv)
    TextView person_birthday_tv; //生日
    @BindView(R.id.exp_listview)
    ListViewForExpand exp_listview; //展开ListView
    @BindView(R.id.person_phone_tv)
    TextView person_phone_tv; //手机号
    @BindView(R.id.person_sex_tv)
    TextView person_sex_tv; //性别
    @BindView(R.id.person_user_name_ll)
    View nameLayout;
    @BindView(R.id.person_sex_ll)
    View sexLayout;

    /**
     * Built anew on each avatar tap on non-pad devices and kept in a field so onActivityResult can
     * forward results to it; null until the first such tap.
     */
    private ImagePicker imagePicker;
    private SchoolDetailsAdapter schoolAdapter;
    /**
     * Set to the hosting activity in initView and used for dialogs, requests, toasts and saving
     * the user.
     */
    private Context context;
    /**
     * Cached user loaded in initView; successful edits mutate it in place and most of them re-save
     * its JSON so the stored copy matches the screen.
     */
    private User currentUser;
    /**
     * Server copy of the profile, null until loadUserDetails gets a reply that parses. The sex and
     * birthday handlers compare against it to skip unchanged values, and the birthday row does
     * nothing while it is null.
     */
    private UserDetails userDetails;

    @Override
    protected int setLayoutResouceId() {
        return com.almevel.template.R.layout.fragment_modul_personal_details;
    }

    @Override
    protected void initView() {
        // Binding must run first so every annotated field is set before the cached values are
        // written into them.
        unbinder = ButterKnife.bind(this, mRootView);
        context = getActivity();
        currentUser = AppManager.getUser2(getActivity());
        person_account_tv.setText(currentUser.getUserNo());
        person_login_name_tv.setText(currentUser.getUserName());
        person_phone_tv.setText(TextUtils.isEmpty(currentUser.getMobile()) ? "未绑定" : currentUser.getMobile());
        person_user_name_tv.setText(currentUser.getRealName());
        person_iv.setUserInfo(currentUser.getUserNo(), currentUser.getRealName(), currentUser.getHead());
        // Placeholder until showUserDetails calls showGender with the server value.
        person_sex_tv.setText("男");

        // Identity 1 shows the expandable school and class list built from getTeacherInfo;
        // identity 2 shows getStudentInfo in the flat list. Any other value leaves both lists as
        // the layout defines them.
        if (currentUser.getIdentity().getIdentity() == 1) {
            exp_listview.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            showClassList();
        } else if (currentUser.getIdentity().getIdentity() == 2) {
            exp_listview.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            List<UserInfoBean> list = new ArrayList<>();
            list.add(currentUser.getStudentInfo());
            schoolAdapter = new SchoolDetailsAdapter(mActivity, list);
            listView.setAdapter(schoolAdapter);
            // Clearing the compound drawables removes the row indicators, and disabling nameLayout
            // stops the name row from reaching onClick, so this identity cannot edit its real name
            // while the sex row stays editable.
            person_user_name_tv.setCompoundDrawables(null,null,null,null);
            person_sex_tv.setCompoundDrawables(null,null,null,null);
            sexLayout.setEnabled(true);
            nameLayout.setEnabled(false);
            // Hides the list again when StringUtils.isEmpty reports the student's classes as
            // empty, so no lone school row is shown.
            if(StringUtils.isEmpty(currentUser.getStudentInfo().getClasses()))
                listView.setVisibility(View.GONE);
        }
        // Also called from onLazyLoad; each reply replaces userDetails and redraws the fields.
        loadUserDetails();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward to the picker first so its result handling, which ends in setImageFile, can run;
        // before any avatar tap the picker is null and only the superclass sees the result.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One handler for all seven bound rows, dispatched by view id; the binding class wraps it in a
     * debouncing listener.
     */
    @OnClick({R.id.person_user_name_ll, R.id.person_sex_ll, R.id
            .head_layout, R.id.person_birthday_ll, R.id.person_email_ll, R.id
            .person_login_name_ll, R.id.person_phone_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_layout:
                // On devices StringUtils.isPad reports as pads the avatar tap does nothing.
                // Otherwise a new ImagePicker is built on each tap and replaces the one in the
                // field.
                if (!StringUtils.isPad(getContext())) {
                    imagePicker = new ImagePicker(mActivity, person_iv.head) {

                        @Override
                        public void setImageFile(File imgFile) {
                            // After the parent handling, the chosen file is uploaded as the
                            // multipart field headFile along with uid and token.
                            super.setImageFile(imgFile);
                            FormFile[] formFiles = new FormFile[]{new FormFile("headFile", imgFile, "headFile", null)};
                            Map<String, String> valuePairs = new HashMap<>();
                            valuePairs.put("uid", currentUser.getUid());
                            valuePairs.put("token", currentUser.getToken());
                            PostListenner l = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                                @Override
                                protected void code2000(ResponseResult result) {
                                    super.code2000(result);
                                    try {
                                        // The success result is a JSON string whose newHeadPath
                                        // holds the new avatar URL. If that key is missing or the
                                        // text does not parse, the exception is only printed and
                                        // the old avatar stays. Otherwise the URL goes into
                                        // currentUser, the head view, the saved user and the chat
                                        // profile.
                                        JSONObject jsonObject = new JSONObject(result.getResult());
                                        String url = jsonObject.getString("newHeadPath");
                                        currentUser.setHead(url);
                                        person_iv.setUserInfo(currentUser.getUserNo(), currentUser.getRealName(), currentUser.getHead());
                                        String json = JsonUtils.jsonFromObject(currentUser);
                                        SaveDate.getInstence(context).setUser(json);
                                        showSaveSuccess();
                                        //修改聊天的头像
                                        ChatManager.getInstance().setFaceUrl(url);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            HttpClient.upLoadImg(context, valuePairs, formFiles, l);
                        }
                    };
                }
                break;
            case R.id.person_login_name_ll:
                final EditTextDialog dialog_name = new EditTextDialog(context, "登录名", "可用来登录,请牢记哦", 1) {
                    @Override
                    public void result(String string) {
                        // A name of digits only, e.g. 123456, is rejected with a toast and the
                        // dialog reopens through show(); a mixed name such as abc123 passes.
                        if (string.matches("[0-9]+")) {
                            Toast.makeText(mActivity, "登录名不能为纯数字", Toast.LENGTH_SHORT).show();
                            show();
                        } else {
                            Map<String, String> pairs = new HashMap<>();
                            pairs.put("uid", currentUser.getUid());
                            pairs.put("newUserName", string);
                            PostListenner l = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                                @Override
                                protected void code2000(ResponseResult result) {
                                    super.code2000(result);
                                    showSaveSuccess();
                                    // The label and cached user change only after the server
                                    // accepts the new name.
                                    person_login_name_tv.setText(string);
                                    currentUser.setUserName(string);
                                    String json = JsonUtils.jsonFromObject(currentUser);
                                    SaveDate.getInstence(context).setUser(json);
                                }
                            };
                            HttpClient.setModifyLoginName(context, pairs, l);
                        }
                    }
                };
                // Caps the login name input at 20 characters.
                dialog_name.setMaxLenght(20);
                dialog_name.show();
                break;
            case R.id.person_user_name_ll:
                EditTextDialog dialog_user_name = new EditTextDialog(context, "姓名", "请输入姓名", 1) {
                    @Override
                    public void result(String string) {
                        Map<String, String> pairs = new HashMap<>();
                        pairs.put("uid", currentUser.getUid());
                        pairs.put("token", currentUser.getToken());
                        pairs.put("personName", string);
                        PostListenner l = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                            @Override
                            protected void code2000(ResponseResult result) {
                                super.code2000(result);
                                showSaveSuccess();
                                person_user_name_tv.setText(string);
                                // Besides the saved user, the new real name goes to the chat
                                // nickname and is posted as EventBusMsg.ChangeName on the default
                                // bus so subscribed screens can refresh.
                                currentUser.setRealName(string);
                                String json = JsonUtils.jsonFromObject(currentUser);
                                SaveDate.getInstence(context).setUser(json);
                                // 修改聊天的用户昵称
                                ChatManager.getInstance().setNickname(string);
                                EventBus.getDefault().post(new EventBusMsg.ChangeName());
                            }
                        };
                        HttpClient.setModifyUser(context, pairs, l);
                    }
                };
                dialog_user_name.isChina(true);
                dialog_user_name.show();
                break;
            case R.id.person_sex_ll:
                // The dialog starts at gender code "1" when details are not loaded or carry no
                // gender, otherwise at the stored code.
                String sex = "1";
                if (userDetails != null && !TextUtils.isEmpty(userDetails.getGender())) {
                    sex = userDetails.getGender();
                }
                SexSelectDialog dialog_Sex = new SexSelectDialog(context, sex) {

                    @Override
                    public void onSexSelected(final boolean isSelected) {
                        // A true selection maps to "1" and false to "2". When that equals the
                        // loaded gender the empty branch sends nothing; e.g. stored "2" and
                        // choosing false makes no request.
                        if (userDetails != null && userDetails.getGender() != null
                                && userDetails.getGender().equals(isSelected ? "1" : "2")) {

                        } else {
                            Map<String, String> pairs = new HashMap<>();
                            pairs.put("uid", currentUser.getUid());
                            pairs.put("token", currentUser.getToken());
                            if (isSelected) {
                                pairs.put("gender", "1");
                            } else {
                                pairs.put("gender", "2");
                            }
                            PostListenner l = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {

                                @Override
                                protected void code2000(ResponseResult result) {
                                    super.code2000(result);
                                    // On success only the label and userDetails change; the cached
                                    // User is not rewritten for gender.
                                    person_sex_tv.setText(isSelected ? "男" : "女");
                                    if (userDetails != null) {
                                        userDetails.setGender(isSelected ? "1" : "2");
                                    }
                                    showSaveSuccess();
                                }
                            };
                            HttpClient.setModifyUser(context, pairs, l);
                        }
                    }
                };
                dialog_Sex.show();
                break;
            case R.id.person_birthday_ll:
                // The birthday row does nothing until userDetails has loaded.
                if (userDetails != null) {
                    String time;
                    // With no stored birthday the picker starts at today's date as yyyy-MM-dd,
                    // otherwise at the stored value normalized by formatDateString.
                    if (TextUtils.isEmpty(userDetails.getBirthday())) {
                        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(System.currentTimeMillis());
                        time = formater.format(date);
                    } else {
                        time = formatDateString(userDetails.getBirthday());
                    }
                    new BirthdayPickerDialog(context, time) {

                        @Override
                        public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                            // Joins the picked year, month and day with dashes after passing month
                            // and day through StringUtils.formatIntTime; this dash form is what
                            // the label shows.
                            final String birthday = year + "-" + StringUtils.formatIntTime(monthOfYear) + "-" + StringUtils.formatIntTime
                                    (dayOfMonth);
                            // The stored birthday is compared with DateUtils.getLong(birthday),
                            // the same form that is sent, so picking the current date again sends
                            // nothing.
                            if (!TextUtils.isEmpty(userDetails.getBirthday()) && userDetails.getBirthday().equals(DateUtils.getLong
                                    (birthday))) {
                            } else {
                                Map<String, String> pairs = new HashMap<>();
                                pairs.put("uid", currentUser.getUid());
                                pairs.put("token", currentUser.getToken());
                                // The server and userDetails get the DateUtils.getLong form;
                                // formatDateString turns values without a dash back into display
                                // text when they are shown later.
                                pairs.put("birthday", DateUtils.getLong(birthday));
                                PostListenner l = new PostListenner(context, Loading.show(null, context, "正在修改中...")) {
                                    @Override
                                    protected void code2000(ResponseResult result) {
                                        super.code2000(result);
                                        showSaveSuccess();
                                        person_birthday_tv.setText(birthday);
                                        userDetails.setBirthday(DateUtils.getLong(birthday));
                                    }
                                };
                                HttpClient.setModifyUser(context, pairs, l);
                            }
                        }
                    }.show();
                    break;
                }
                break;

            case R.id.person_email_ll:

                break;
            // With no mobile on record the change-phone screen opens at once; otherwise the login
            // password must be verified first through verifyPassword.
            case R.id.person_phone_ll:
                if (TextUtils.isEmpty(currentUser.getMobile())) {
                    startActivity(new Intent(context, ConfigChangePhoneActivity.class));
                } else {
                    EditTextDialog dialog = new EditTextDialog(context, "验证登录密码", "请输入密码", 2) {
                        @Override
                        public void result(String string) {
                            verifyPassword(string);
                        }
                    };
                    dialog.show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Values already containing a dash are returned unchanged; anything else goes through
     * DateUtils.formatTime. A null argument would throw, which is why both callers test
     * TextUtils.isEmpty first.
     */
    private String formatDateString(String strBirthDate) {
        if (!strBirthDate.contains("-"))
            return DateUtils.formatTime(strBirthDate);
        else return strBirthDate;
    }

    /**
     * 显示教师所在学校及班级
     */
    private void showClassList() {

        // Only the teacher info is added, so the adapter gets one school group whose children are
        // that school's class names; the loops would build further groups the same way.
        List<UserInfoBean> allInfo = new ArrayList<>();

        allInfo.add(currentUser.getTeacherInfo());

        List<String> schoolDatas = new ArrayList<>();
        List<List<String>> classNameDatas = new ArrayList<>();

        for (int i = 0; i < StringUtils.getListSize(allInfo); i++) {
            UserInfoBean bean = allInfo.get(i);
            schoolDatas.add(bean.getSchoolName());
            List<ClassesBean> userClasses = bean.getClasses();
            List<String> classNames = new ArrayList<>();
            for (int j = 0; j < StringUtils.getListSize(userClasses); j++) {
                classNames.add(userClasses.get(j).getClassName());
            }
            classNameDatas.add(classNames);
        }
        ClassExpandableAdapter adapter = new ClassExpandableAdapter(mActivity, classNameDatas, schoolDatas);
        exp_listview.setAdapter(adapter);
        // Expands every group so the classes show without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            exp_listview.expandGroup(i);
        }
    }

    /**
     * Phone falls back to the cached user's mobile, then to the not-bound text, when the server
     * returns none. The avatar comes from currentUser, because the avatar upload updates that copy
     * and not userDetails.
     */
    private void showUserDetails(UserDetails details) {
        person_account_tv.setText(details.getUserNo());
        person_login_name_tv.setText(details.getUserName());
        person_phone_tv.setText(TextUtils.isEmpty(details.getMobile()) ?
                TextUtils.isEmpty(currentUser.getMobile()) ? "未绑定" : currentUser.getMobile()
                : details.getMobile());
        person_user_name_tv.setText(details.getRealName());
        person_birthday_tv.setText(TextUtils.isEmpty(details.getBirthday()) ? "未设置" : formatDateString(details
                .getBirthday()));
        person_iv.setUserInfo(currentUser.getUserNo(), currentUser.getRealName(), currentUser.getHead());
        showGender(details.getGender());
    }

    /**
     * 加载个人信息
     */
    private void loadUserDetails() {
        // No loading dialog is passed, so the fetch runs without one. A reply that JsonUtils
        // cannot turn into UserDetails sets userDetails to null and leaves the shown values as
        // they were.
        Map<String, String> map = new HashMap<>();
        map.put("uid", currentUser.getUid());
        map.put("token", currentUser.getToken());
        PostListenner l = new PostListenner(mActivity, null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                userDetails = JsonUtils.objectFromJson(result.getResult(), UserDetails.class);
                if (userDetails != null) {
                    showUserDetails(userDetails);
                }
            }
        };
        HttpClient.getUserDetails(mActivity, map, l);
    }

    /**
     * Code "2" shows 女; "1", null and any other value show 男.
     */
    private void showGender(String gender) {
        if ("1".equals(gender)) {
            person_sex_tv.setText("男");
        } else if ("2".equals(gender)) {
            person_sex_tv.setText("女");
        } else {
            person_sex_tv.setText("男");
        }
    }

    private void showSaveSuccess() {
        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the MD5 of the typed password with uid and token in a SortTreeMap. Success opens the
     * change-phone screen; any other result code opens a new password dialog whose result calls
     * back here, so a wrong password prompts again.
     */
    private void verifyPassword(String password) {
        Map<String, String> map = new SortTreeMap();
        map.put("uid", currentUser.getUid());
        map.put("token", currentUser.getToken());
        map.put("password", MD5Util.getMD5(password));
        PostListenner l = new PostListenner(context, Loading.show(null, mActivity, "正在验证")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Intent intent = new Intent(context,ConfigChangePhoneActivity.class);
                startActivity(intent);

            }

            @Override
            protected void codeOther(ResponseResult result) {
                super.codeOther(result);
                EditTextDialog dialog = new EditTextDialog(context, "验证登录密码", "请输入密码", 2) {

                    @Override
                    public void result(String string) {
                        verifyPassword(string);
                    }
                };
                dialog.show();
            }
        };
        HttpClient.verifyPWD(context, map, l);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the super call and clears the view fields and click listeners set by the
        // binding.
        unbinder.unbind();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadUserDetails();
    }
}
