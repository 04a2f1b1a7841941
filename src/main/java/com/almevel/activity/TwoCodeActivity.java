/*
 * Shows a QR-code card for a user or a group. start2 packs an id, an avatar, a name and a type
 * flag into the launching Intent, and onCreate reads them back after binding views. showInfo then
 * fills the header, and loadQrCode builds the QR bitmap on a background thread and posts it to the
 * image view on the UI thread. The type flag (1 or 2) picks both the avatar call and the URL
 * encoded in the code, so it must be read before either method runs.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.utils.QrCodeUtils;
import com.almevel.views.HeadView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 二维码名片
 */
@Route(path = ARouterPath.PATH_TWOCODE)
public class TwoCodeActivity extends BaseViewActivity {

    @BindView(R.id.user_icon)
    HeadView userIcon;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.code_pic)
    ImageView codePic;
    @BindView(R.id.code_bottom_tv)
    TextView code_bottom_tv;
    @BindView(R.id.code_title_tv)
    TextView code_title_tv;

    private String userNo;
    private String userName;
    private String head;
    private int type;

    private Bitmap qrBitmap;

    /**
     * Static launcher. The extra keys written here must match the ones onCreate reads; note that
     * the user name goes under the key "name".
     */
    public static void start2(Context context, String userNo, String head, String userName, int type) {
        Intent intent = new Intent(context, TwoCodeActivity.class);
        intent.putExtra("userNo", userNo);
        intent.putExtra("head", head);
        intent.putExtra("name", userName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_two_code);
        ButterKnife.bind(this);
        setTitle(getResources().getString(com.almevel.template.R.string.two_code_card));
        setBack(true);
        userNo = getIntent().getStringExtra("userNo");
        head = getIntent().getStringExtra("head");
        userName = getIntent().getStringExtra("name");
        // A missing "type" extra defaults to 0, which matches neither branch in showInfo or
        // loadQrCode, so userIcon is not given any data and the QR URL stays null.
        type = getIntent().getIntExtra("type", 0);
        // Views must be bound and the extras read before these two calls, because both read the
        // fields and touch the bound views.
        showInfo();
        loadQrCode();
    }

    private void showInfo() {
        // Type 1 sets user info on the head view and type 2 loads an avatar; any other value
        // leaves it untouched. The name, title and bottom text are filled for every type, the last
        // two using the app name.
        if (type == 1) {
            userIcon.setUserInfo(userNo, userName, head);
        } else if (type == 2) {
            userIcon.loadAvatar(userNo, userName, head);
        }
        user_name.setText(userName);
        code_title_tv.setText(String.format("%s二维码名片", PropertiesUtil.appName));
        code_bottom_tv.setText(String.format("在%s上扫一扫加我", PropertiesUtil.appName));
    }


    public void loadQrCode() {
        // QR generation runs off the UI thread. The bitmap is kept in a field so the inner UI
        // runnable can read it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                switch (type) {
                    case 1:
                        url = HttpClient.interfase + "api/user/getPersonCard?userNo=" + userNo;
                        break;
                    case 2:
                        // Only the group id is URL-encoded; the user id in case 1 is appended
                        // unchanged.
                        url = HttpClient.interfase + "api/im/joinGroup?otherGroupId=" + Uri.encode(userNo);
                        break;
                }
                // Requests a 600 by 600 pixel bitmap. The view is updated only when a non-null
                // bitmap comes back, including the case where url stayed null.
                qrBitmap = QrCodeUtils.createQrCode(url, 600, 600, null);
                if (qrBitmap != null) {
                    // Views may only be touched on the UI thread, so the bitmap is posted back to
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            codePic.setImageBitmap(qrBitmap);
                        }
                    });
                }
            }
        }).start();
    }
}
