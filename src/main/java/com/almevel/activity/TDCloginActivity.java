/*
 * Confirmation screen for a QR-code login. onCreate reads the "code" extra and shows the current
 * user from AppManager.getUser2 in the header view. The confirm button sends uid, token and
 * qrcodeId through HttpClient.login while a loading indicator shows, and the code2000 callback
 * shows a toast and closes the screen; the cancel button just closes it.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.almevel.views.HeadView;
import com.zhaojin.myviews.Loading;

public class TDCloginActivity extends BaseViewActivity {
    @BindView(R.id.login_yes) TextView loginYes;
    @BindView(R.id.login_no) Button loginNo;
    @BindView(R.id.user_icon) HeadView userIcon;
    /**
     * The extras of the given Intent are copied onto the launch intent; passing null launches the
     * screen with no extras.
     */
    public static void start(Context context, Intent extras){
        Intent intent=new Intent(context,TDCloginActivity.class);
        if(extras!=null){
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
    private String qrCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tdclogin);
        ButterKnife.bind(this);
        setBack(true);
        setTitle("二维码登录验证");
        // Null if the launching intent carries no "code" extra; the value is sent unchanged as
        // qrcodeId.
        qrCode=getIntent().getStringExtra("code");
        userIcon.setUserInfo(AppManager.getUser2(this).getUserNo(),AppManager.getUser2(this).getRealName(),AppManager.getUser2(this).getHead());
    }

    @OnClick({R.id.login_yes, R.id.login_no})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_yes:
                User user = AppManager.getUser2(this);
                SortTreeMap params = new SortTreeMap();
                params.put("uid", user.getUid());
                params.put("token", user.getToken());
                params.put("qrcodeId", qrCode);
                // The listener is built around the dialog returned by Loading.show, so the
                // indicator appears as the request starts; only the code2000 result is overridden
                // here, and every other result is left to PostListenner.
                HttpClient.login(this,params,new PostListenner(this, Loading.show(null,this,"正在加载")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        Toast.makeText(TDCloginActivity.this, "成功", Toast.LENGTH_SHORT).show();
                        TDCloginActivity.this.finish();
                    }
                });
                break;
            case R.id.login_no:
                finish();
                break;
        }
    }
}
