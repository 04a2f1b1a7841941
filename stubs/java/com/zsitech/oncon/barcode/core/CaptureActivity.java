/*
 * Stand-in for com.zsitech.oncon.barcode.core.CaptureActivity (outside QR-scanning module with a
 * live camera preview; its source is not available). A device there is no camera on here, so this
 * is a plain stand-in that lets the code run: a screen built in code that decodes a QR code from a
 * picture instead of the camera, using ZXing core (served). The picture is either the file named by
 * the intent extra EXTRA_IMAGE_PATH or one the user picks with the button. The decoded text is
 * shown and handed back as the activity result (RESULT_OK, extra EXTRA_RESULT). Its callers do not
 * act on that result, so it opens the screen a code names, as the app makes them
 * (TwoCodeActivity): ".../api/user/getPersonCard?userNo=N" opens PersonalCardActivity (extra
 * userId = N), ".../api/im/joinGroup?otherGroupId=G" opens JoinGroupActivity (extra groupId = G),
 * and a login code carrying "qrcodeId=Q" opens TDCloginActivity (extra code = Q).
 */
package com.zsitech.oncon.barcode.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    /** Path of a picture to decode straight away. */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    /** The decoded text in the result intent. */
    public static final String EXTRA_RESULT = "result";

    private static final int REQUEST_PICK_IMAGE = 1;

    private TextView statusView;

    /** Opens the scanner; extras (may be null) are copied into its intent. */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, CaptureActivity.class);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);

        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText("本机没有可用的相机，请从相册选择二维码图片");
        root.addView(statusView);

        Button pick = new Button(this);
        pick.setText("从相册选择");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        root.addView(pick);
        setContentView(root);
        setTitle("扫一扫");

        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (!TextUtils.isEmpty(path)) {
            handleBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            handleBitmap(loadBitmap(data.getData()));
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void handleBitmap(Bitmap bitmap) {
        String text = decode(bitmap);
        if (text == null) {
            statusView.setText("未识别到二维码");
            return;
        }
        statusView.setText(text);
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, result);
        Intent open = route(this, text);
        if (open != null) {
            startActivity(open);
        }
        finish();
    }

    /** The screen a scanned text opens, or null for a text that names none. */
    static Intent route(Context context, String text) {
        Uri uri = Uri.parse(text);
        String path = uri.getPath() == null ? "" : uri.getPath();
        String value;
        if (path.endsWith("api/user/getPersonCard") && !TextUtils.isEmpty(value = query(uri, "userNo"))) {
            return new Intent().setClassName(context, "com.almevel.activity.PersonalCardActivity").putExtra("userId", value);
        }
        if (path.endsWith("api/im/joinGroup") && !TextUtils.isEmpty(value = query(uri, "otherGroupId"))) {
            return new Intent().setClassName(context, "com.almevel.activity.JoinGroupActivity").putExtra("groupId", value);
        }
        if (!TextUtils.isEmpty(value = query(uri, "qrcodeId"))) {
            return new Intent().setClassName(context, "com.almevel.activity.TDCloginActivity").putExtra("code", value);
        }
        return null;
    }

    private static String query(Uri uri, String name) {
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }

    /** The text of the QR code in the bitmap, or null if none is found. */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            // A saved picture of a code alone (no camera perspective) is read as a pure code.
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                return new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
            } catch (NotFoundException again) {
                return null;
            }
        }
    }
}
