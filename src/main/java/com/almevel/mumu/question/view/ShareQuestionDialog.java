/*
 * A dialog for sharing one question or a list of questions to two targets: common (精品) and school
 * (校本). Tapping a row toggles its checkbox. Submit requires at least one target. It builds a
 * comma-joined shareType and comma-joined question ids and posts them through
 * HttpClient.questionShared. In the success callback, it records the share type on the single
 * bean, dismisses, and broadcasts a QuestionActionMsg on EventBus. The context passed in must be
 * an Activity.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.event.QuestionActionMsg;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 分享试题dialog
 */
public class ShareQuestionDialog extends Dialog implements View.OnClickListener {

    private Button submitButton;
    private ImageView cancelImage;
    /**
     * Set by casting the constructor context. It serves the loading indicator, the request, the
     * event and the window service.
     */
    Activity activity;
    private RelativeLayout commonParent;
    private RelativeLayout schoolParent;
    private CheckBox commonCheck;
    private CheckBox schoolCheck;
    /** 分享到精品的标志位 */
    private String commonShareType = "";
    /** 分享到校本的标志位 */
    private String schoolShareType = "";

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param themeResId 主题
     */
    public ShareQuestionDialog(Context context, int themeResId, ResQuestionListBean bean) {
        // super must run first, and bean is set before initDialog so that later submits can read
        // it.
        super(context, themeResId);
        this.bean = bean;
        initDialog(context);
    }

    /**
     * Set only by the single-question constructors. When non-null, collectQuestionIds uses it
     * instead of beans.
     */
    private ResQuestionListBean bean;
    private List<ResQuestionListBean> beans;
    /**
     * Filled by collectQuestionIds during submit and sent with the success event.
     */
    private List<ResQuestionListBean> checkedBeans = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param bean    数据源
     */
    public ShareQuestionDialog(Context context, ResQuestionListBean bean) {
        this(context, R.style.ActionSheetDialogStyle, bean);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param beans   数据源
     */
    public ShareQuestionDialog(Context context, List<ResQuestionListBean> beans) {
        // Calls Dialog's constructor directly, so bean stays null and the list path is used.
        super(context, R.style.ActionSheetDialogStyle);
        this.beans = beans;
        initDialog(context);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        commonParent = (RelativeLayout) contentView.findViewById(R.id.share_dajia_parent);
        commonCheck = (CheckBox) contentView.findViewById(R.id.share_dajia_check);

        schoolParent = (RelativeLayout) contentView.findViewById(R.id.share_xiaoben_parent);
        schoolCheck = (CheckBox) contentView.findViewById(R.id.share_xiaoben_check);

        cancelImage = (ImageView) contentView.findViewById(R.id.cancel_btn);
        submitButton = (Button) contentView.findViewById(R.id.submit_btn);

        submitButton.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        schoolParent.setOnClickListener(this);
        commonParent.setOnClickListener(this);

        // Both rows start selected. onClick later sets each row's selection to its checkbox's new
        // state.
        commonParent.setSelected(true);
        schoolParent.setSelected(true);
    }

    /**
     * 初始化对话框
     *
     * @param context 上下文
     */
    private void initDialog(Context context) {
        // Throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
        contentView = View.inflate(context, R.layout.dialog_question_share, null);
        setContentView(contentView);
        // Unlike the name dialog, a touch outside closes this one.
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogstyle);
        initViews();
    }

    private void submitShare() {
        StringBuilder sb = new StringBuilder();

        // With neither target checked, no request is made.
        if (!commonCheck.isChecked() && !schoolCheck.isChecked()) {
            // 校本和精品都没选择
            ToastUtils.showLongToast("请先选择要分享的平台");
            return;
        }
        // 校本和精品至少选择一个，否则要提示未选择
        if (commonCheck.isChecked()) {
            // 分享到精品
            commonShareType = "commonShared";
            // Each chosen type is appended with a trailing comma that is trimmed below. Both
            // checked gives "commonShared,schoolShared"; only school gives "schoolShared".
            sb.append("commonShared");
            sb.append(",");
        }

        if (schoolCheck.isChecked()) {
            // 分享到校本
            schoolShareType = "schoolShared";
            sb.append("schoolShared");
            sb.append(",");
        }
        if (sb.length() != 0) {
            // After the early return at least one type was appended, so this removes the single
            // trailing comma.
            sb.delete(sb.length() - 1, sb.length());
        }

        // TreeMap orders the keys: questionId, schoolId, shareType, uid.
        Map<String, Object> params = new TreeMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        // Reads the logged-in user's uid and school id; both the user and its teacher info must be
        // present.
        params.put("schoolId", GlobalVariable.getInstance().getUser().getTeacherInfo().getSchoolId());
        // Final for use in the anonymous listener. Calling this also adds the submitted beans to
        // checkedBeans.
        final String questionId = collectQuestionIds();
        params.put("questionId", questionId);
        params.put("shareType", sb.toString());

        final StringBuilder finalSb = sb;
        // The loading indicator is created as the request is built and handed to the listener.
        PostJsonListenner listenner = new PostJsonListenner(activity, Loading.show(null, activity, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                // The success override calls the base handling first, then does the dialog's own
                // work.
                super.code2000(result);
                // Only single-question mode updates the bean locally, with the same comma-joined
                // type string that was sent.
                if (ShareQuestionDialog.this.bean != null) {
                    ShareQuestionDialog.this.bean.setShareType(finalSb.toString());
                }
                ShareQuestionDialog.this.dismiss();

                // The type flags are empty strings for any target not chosen in this or an earlier
                // submit of the same dialog.
                QuestionActionMsg msg = new QuestionActionMsg(QuestionActionMsg.QUESITON_SHARE);
                msg.setCheckedList(ShareQuestionDialog.this.checkedBeans);
                msg.setCurrentActivity(ShareQuestionDialog.this.activity);
                msg.setQuestionId(questionId);
                msg.setSchoolShared(ShareQuestionDialog.this.schoolShareType);
                msg.setCommonShared(ShareQuestionDialog.this.commonShareType);
                org.greenrobot.eventbus.EventBus.getDefault().post(msg);
            }
        };
        HttpClient.questionShared(activity, params, listenner);
    }

    /**
     * A single bean gives its own id. A list gives ids joined by commas, so ids a, b, c give
     * "a,b,c". With neither, the result is "".
     */
    private String collectQuestionIds() {
        String questionId = "";
        if (bean != null) {
            questionId = bean.getQuestionId();
            checkedBeans.add(bean);
        } else if (!StringUtils.isEmpty(beans)) {
            checkedBeans.addAll(beans);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < beans.size(); i++) {
                // The last id gets no trailing comma.
                if (i == beans.size() - 1) {
                    sb.append(beans.get(i).getQuestionId());
                } else {
                    sb.append(beans.get(i).getQuestionId());
                    sb.append(",");
                }
            }
            questionId = sb.toString();
        }
        return questionId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            // 提交分享请求
            submitShare();
        } else if (v.getId() == R.id.cancel_btn) {
            dismiss();
        } else if (v.getId() == R.id.share_dajia_parent) {
            // Selection is set to the box's new value before the toggle: unchecked leads to
            // selected true, then checked true.
            commonParent.setSelected(!commonCheck.isChecked());
            commonCheck.setChecked(!commonCheck.isChecked());
        } else if (v.getId() == R.id.share_xiaoben_parent) {
            schoolParent.setSelected(!schoolCheck.isChecked());
            schoolCheck.setChecked(!schoolCheck.isChecked());
        }
    }

    /**
     * Assigned in initDialog before initViews reads it.
     */
    private View contentView;

    @Override
    public void show() {
        super.show();
        WindowManager windowManager = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));

        Display d = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // The dialog is 140 pixels narrower than the display; for example, 720 becomes 580.
        params.width = d.getWidth() - 140;

        //dialog的宽度
        getWindow().setAttributes(params);

    }
}
