/*
 * Lets the user rate a shared resource with two star ratings, a like/dislike choice and up to 200
 * characters of text, then posts it and finishes with RESULT_OK. All input comes from intent
 * extras. "data" must be present because bindResource reads it unconditionally. "bean", when
 * present, is an earlier comment: it prefills the form, and its id makes the request an edit. A
 * text watcher enables the submit button only while the trimmed text is non-empty.
 */
package com.almevel.mumu.res;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResCommentBean;
import com.almevel.mumuclass.lib_common.entity.ResCommentContentBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.RatingBar;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_RES_MUMU_RESCOMMENT)
public class ResCommentActivity extends BaseViewActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    TextView nameText;

    RadioGroup likeGroup;

    RatingBar qualityBar;

    EditText contentEdit;

    Button submitButton;

    private TextView timeText,typeText,countText;

    private RatingBar innovateBar;

    private ImageView typeImage;

    /**
     * Earlier comment, or null for a new one. Its id is sent with the request, and its text blocks
     * resubmitting the same content.
     */
    private ResCommentContentBean existingComment;
    private DataBean resData;

    private Context context;

    /**
     * 1 when the first radio button is checked, 0 for the second; the default 1 matches the first
     * button that bindResource checks. It is sent as a string.
     */
    private int likeTime = 1;

    private String resName;

    private String userId;

    private String sharedId;
    private String shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_comment);
        initViews();
        setBack(true);
        context = this;
        setTitle("资源评价");
        userId = getIntent().getStringExtra("userId");
        sharedId = getIntent().getStringExtra("sharedId");
        resName = getIntent().getStringExtra("resName");
        existingComment = (ResCommentContentBean) getIntent().getSerializableExtra("bean");
        resData = (DataBean) getIntent().getSerializableExtra("data");
        shareType=getIntent().getStringExtra("shareType");
        // Runs before fillForm, so fillForm's radio and text values override the defaults set
        // here.
        bindResource();
        if (existingComment != null) {
            fillForm();
        }
    }

    private void initViews() {
        nameText = findView(R.id.name);
        likeGroup = findView(R.id.res_comment_rg);
        qualityBar = findView(R.id.res_comment_star);
        contentEdit = findView(R.id.res_comment_content);
        submitButton = findView(R.id.res_comment_submit);
        typeImage = findView(R.id.res_type_img);
        typeText = findView(R.id.res_type_tv);
        timeText = findView(R.id.res_time_tv);
        innovateBar = findView(R.id.res_comment_star_1);
        countText = findView(R.id.res_comment_num_tv);
        submitButton.setOnClickListener(this);
    }

    private void fillForm() {
        qualityBar.setStar(existingComment.getQualityLevel());
        innovateBar.setStar(existingComment.getInnovateLevel());

        if (!TextUtils.isEmpty(existingComment.getContent())) {
            contentEdit.setText(existingComment.getContent());
            // Puts the caret after the restored text.
            contentEdit.setSelection(existingComment.getContent().length());
        }

        // Maps a stored 0 to the second button and 1 to the first. Other values keep
        // bindResource's default, and checking a button triggers onCheckedChanged, which updates
        // likeTime.
        switch (existingComment.getLikeTime()) {
            case 0:
                ((RadioButton) likeGroup.getChildAt(1)).setChecked(true);
                break;
            case 1:
                ((RadioButton) likeGroup.getChildAt(0)).setChecked(true);
            default:
                break;
        }
    }

    private void bindResource() {
        nameText.setText(resName);
        typeImage.setImageResource(Utils.getDrawableId(resData.getFileType()));
        typeText.setText(resData.getCategoryName());
        // Shows only the text before the first space of the upload time; a value without spaces is
        // shown whole.
        timeText.setText(resData.getUploadTime().split(" ")[0]);

        // The listener is registered before the first button is checked, so likeTime is set
        // through onCheckedChanged from the start.
        likeGroup.setOnCheckedChangeListener(this);
        ((RadioButton) likeGroup.getChildAt(0)).setChecked(true);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(contentEdit.getText().toString().trim())){
                    submitButton.setEnabled(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.select_maincolor_r4_bg));
                }else{
                    submitButton.setEnabled(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.un_click_bt));
                }

                // Longer input is replaced by a shorter prefix. The setText call runs this watcher
                // again with the new text, and the caret is moved back to the end.
                if (s.length() > 200) {
                    contentEdit.setText(s.toString().substring(0, 200 - 1));
                    contentEdit.setSelection(contentEdit.length());
                }
                // The counter shows the current length against the 200 limit, e.g. "15/200".
                countText.setText(String.format("%d/200", s.length()));
            }
        });
    }


    private void submitComment() {

        ResCommentBean bean = new ResCommentBean();
        // An empty id marks a new comment, and the star values are sent as strings.
        bean.setCommentId(existingComment == null ? "" : existingComment.getId());
        bean.setStarCX(innovateBar.getStar() + "");
        bean.setStarZL(qualityBar.getStar() + "");
        bean.setContent(contentEdit.getText().toString().trim());
        bean.setLike(likeTime + "");

        // The comment fields go to the server as a single JSON string, alongside the user, share
        // id and share type.
        String commentDataJson = JsonUtils.jsonFromObject(bean);

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("sharedId", sharedId);
        params.put("shareType", shareType);
        params.put("commentDataJson", commentDataJson);

        PostListenner listenner = new PostListenner(context, Loading.show(null, context, "正在提交...")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // RESULT_OK tells the calling screen that the comment was saved.
                ResCommentActivity.this.setResult(RESULT_OK);
                ResCommentActivity.this.finish();
            }
        };
        HttpClient.editComment(context, params, listenner);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button's position to likeTime; positions other than 0 and 1 leave it
        // unchanged.
        switch (group.indexOfChild(group.findViewById(checkedId))) {
            case 0:
                likeTime = 1;
                break;
            case 1:
                likeTime = 0;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.res_comment_submit) {
            // Submits unless the earlier comment has non-empty text equal to the trimmed new text.
            // For example, an earlier "good" and a new " good " match after trimming and only show
            // the toast, even if the stars changed.
            if (existingComment == null || TextUtils.isEmpty(existingComment.getContent())
                    || !existingComment.getContent().equals(contentEdit.getText().toString().trim())) {
                submitComment();
            } else {
                Toast.makeText(context, "评价内容不能与上次评价一样", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
