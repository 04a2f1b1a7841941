/*
 * Shows an activity that logs in on creation and offers a button that opens NewResActivity. login
 * posts a fixed user key and the MD5 digest of a fixed password through HttpClient, with a loading
 * dialog attached to the listener. Its code2000 override parses the result into a User and stores
 * it in GlobalVariable. The button does not wait for the login to finish.
 */
package com.almevel.mumu.res;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.almevel.mumuclass.lib_common.base.BaseActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.Map;

public class ModuleResMainActivity extends BaseActivity {
    public void login(@NonNull Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("userKey", "YOUR_USER_KEY");
        // The password goes out as the MD5 digest of the string, not as plain text.
        params.put("userPassword", MD5Util.getMD5("YOUR_PASSWORD"));

        HttpClient.login(context, params, new PostListenner(context, Loading.show(null, context, "正在登录")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                // The override calls super before parsing, so the base listener's code2000
                // handling runs first.
                super.code2000(responseResult);

                User user = JsonUtils.objectFromJson(responseResult.getResult(), User.class);

                // Storing the user globally makes it available to the screens opened afterwards.
                GlobalVariable.getInstance().setUser(user);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_res_main);

        // The login starts before the button is wired, but NewResActivity can still open before a
        // user has been stored.
        login(this);

        findView(R.id.res_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ModuleResMainActivity.this, NewResActivity.class));
            }
        });
    }
}
