/*
 * First step of password recovery, reachable through the ARouter path PATH_FORGET_PWD. The user
 * enters an account, and the submit button is enabled only while that field is non-empty. Tapping
 * the button posts the trimmed account to HttpClient.checkBind. A 2000 response is parsed into a
 * CheckBind, which is passed as the "data" extra to ForgotPWDModeChooseActivity, and then this
 * screen finishes.
 */
package com.almevel.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.CheckBind;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_FORGET_PWD)
public class ForgotPWDMainActivity extends BaseViewActivity{
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.submit_btn)
    Button submitBtn;

    private void checkAccount(){
        Map map = new SortTreeMap();
        // Trimming keeps leading and trailing spaces out of the request.
        map.put("account", nameEdit.getText().toString().trim());
        // A Loading dialog is shown here and handed to PostListenner. Only the code2000 path is
        // overridden; other responses go to PostListenner's own handling.
        HttpClient.checkBind(this, map, new PostListenner(this, Loading.show(null, this, "正在加载...")){
            @Override
            protected void code2000(ResponseResult responseResult)
            {
                super.code2000(responseResult);
                // If parsing yields null, nothing happens and the user stays on this screen.
                CheckBind checkBind = JsonUtils.objectFromJson(responseResult.getResult(), CheckBind.class);
                if(checkBind!=null){
                    Intent intent = new Intent(ForgotPWDMainActivity.this, ForgotPWDModeChooseActivity.class);
                    intent.putExtra("data", checkBind);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwdmain);
        ButterKnife.bind(this);
        setTitle("找回密码");
        setBack(true);
        // The button stays disabled until the watcher below sees text.
        submitBtn.setEnabled(false);

        nameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // TextUtils.isEmpty is true only for null or zero length, so a single space
                // enables the button.
                if (TextUtils.isEmpty(editable))
                {
                    submitBtn.setEnabled(false);
                }
                else
                {
                    submitBtn.setEnabled(true);
                }
            }
        });
    }

    @OnClick(R.id.submit_btn)
    public void onClick(){
        // Each tap sends a new request. The debouncing listener in the binding spaces out rapid
        // repeated taps.
        checkAccount();
    }
}
