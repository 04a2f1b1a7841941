/*
 * Tests profile and settings screens against the test server and the app's stored state. They
 * cover editing the name and gender, a teacher's school and classes, and changing the bound phone
 * behind a password and an SMS code. They also cover notification switches kept through SaveDate
 * and AppManager, cache clearing, the version check and the about page, and the QR card. Several
 * checks look at the server record, the SaveDate copy and AppManager's user together, since the
 * app keeps user data in each. Two tests fix the screen size so that layout-dependent checks have
 * known geometry.
 */
package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.activity.ConfigChangePhoneActivity;
import com.almevel.activity.ConfigMainActivity;
import com.almevel.activity.ConfigNotifyActivity;
import com.almevel.activity.PersonalDetailsActivity;
import com.almevel.activity.TwoCodeActivity;
import com.almevel.activity.WebTestActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Profile, bound phone, notification switches, settings housekeeping, QR card. */
public class SettingsTest extends ProfileTestBase {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void profileShowsMyDetailsAndKeepsAnEditedName() {
        loginAs("teacher");
        // The gender is set on the server before the launch so the sex row starts from a known
        // value; picking 女 later stores "2".
        server.data().user("U-T001").addProperty("gender", "1");
        PersonalDetailsActivity details = launch(PersonalDetailsActivity.class, null);
        // The birthday text showing means the details have arrived from the server.
        waitUntil("the details", () -> texts(details.getWindow().getDecorView()).contains("1985-05-01"));
        assertTrue(texts(details.getWindow().getDecorView()).contains("t001"));
        // Each row says what it holds, above its value.
        int[] values = {R.id.person_account_tv, R.id.person_login_name_tv, R.id.person_phone_tv,
                R.id.person_user_name_tv, R.id.person_sex_tv, R.id.person_birthday_tv};
        String[] labels = {"登录账号", "登录名", "手机", "真实姓名", "性别", "出生日期"};
        for (int i = 0; i < values.length; i++) {
            // Each value view's parent is its row, and the label must be the first text in that
            // row.
            assertEquals(labels[i], texts((View) details.findViewById(values[i]).getParent()).get(0));
        }

        fingerTap(withText(details.getWindow().getDecorView(), "真实姓名"));
        ((EditText) first(dialogRoot(), EditText.class)).setText("王芳");
        tap(withText(dialogRoot(), "确定"));
        // The wait is on the server record; the lines after it check that the screen, the stored
        // user JSON and AppManager's user all took the new name.
        waitUntil("the saved name", () -> "王芳".equals(SchoolData.str(server.data().user("U-T001"), "realName")));
        assertTrue(texts(details.getWindow().getDecorView()).contains("王芳"));
        assertTrue(SaveDate.getInstence(app()).getUser().contains("王芳"));
        assertEquals("王芳", AppManager.getUser2(app()).getRealName());

        // 性别: a finger on 女 unticks 男, and 女 is saved and shown.
        fingerTap(withText(details.getWindow().getDecorView(), "性别"));
        fingerTap(withText(dialogRoot(), "女"));
        // The cast to the support AlertDialog gives access to its positive button.
        fingerTap(((android.support.v7.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        waitUntil("女 shown", () -> "女".equals(((TextView) details.findViewById(R.id.person_sex_tv)).getText().toString()));
        assertEquals("2", SchoolData.str(server.data().user("U-T001"), "gender"));
    }

    @Test
    public void aTeachersProfileListsTheSchoolAndTheClassesTaught() {
        loginAs("teacher");
        PersonalDetailsActivity details = launch(PersonalDetailsActivity.class, null);
        waitUntil("the details", () -> texts(details.getWindow().getDecorView()).contains("1985-05-01"));
        // 王老师 teaches 七年级(1)班 at 阳光实验中学: both show under the details.
        java.util.List<String> shown = texts(details.getWindow().getDecorView());
        // The list passed as the message prints every shown text if the check fails.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("阳光实验中学", "七年级(1)班")));
    }

    @Test
    public void changingThePhoneNeedsThePasswordAndTheSmsCode() {
        loginAs("student1");
        ConfigMainActivity config = launch(ConfigMainActivity.class, null);
        // The changePhone row first asks for the account password in a dialog.
        tap(config.findViewById(R.id.changePhone));
        ((EditText) first(dialogRoot(), EditText.class)).setText("000000");
        tap(withText(dialogRoot(), "确定"));
        // String.valueOf turns a missing toast into "null", so the comparison is safe before any
        // toast appears.
        waitUntil("the refusal", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull("a wrong password opens nothing", nextStarted(config));
        // The dialog asks again; the right password opens the phone form.
        ((EditText) first(dialogRoot(), EditText.class)).setText("123456");
        tap(withText(dialogRoot(), "确定"));
        waitUntil("the phone form", () -> nextStarted(config) != null);
        ConfigChangePhoneActivity phone = follow(config, ConfigChangePhoneActivity.class);

        ((EditText) phone.findViewById(R.id.new_phone)).setText("13900000099");
        tap(phone.findViewById(R.id.send_bt));
        // smsCodes maps a phone to the code the server sent, which lets the test submit the real
        // code later.
        waitUntil("the SMS code", () -> server.data().smsCodes.containsKey("13900000099"));
        ((EditText) phone.findViewById(R.id.number)).setText("999999x");
        tap(phone.findViewById(R.id.submit_bt));
        waitUntil("the refused code", () -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refused code, the server still holds the old number.
        assertEquals("13800000011", SchoolData.str(server.data().user("U-S001"), "mobile"));

        ((EditText) phone.findViewById(R.id.number)).setText(server.data().smsCodes.get("13900000099"));
        tap(phone.findViewById(R.id.submit_bt));
        waitUntil("the new phone", () -> "13900000099".equals(SchoolData.str(server.data().user("U-S001"), "mobile")));
        // The locally stored user gets the new mobile too; it is polled on its own.
        waitUntil("the stored phone", () -> "13900000099".equals(AppManager.getUser2(app()).getMobile()));
    }

    @Test
    public void notificationSwitchesAreKept() {
        loginAs("teacher");
        SaveDate.getInstence(app()).setNoticeConfig("");
        // Both the stored config and AppManager's in-memory copy are cleared, so the screen starts
        // from defaults, where switch 2 is on.
        AppManager.setNoticeConfig(null);
        ConfigNotifyActivity notify = launch(ConfigNotifyActivity.class, null);
        SwitchCompat second = notify.findViewById(R.id.switch_2);
        assertTrue(second.isChecked());
        tap(second);
        assertFalse(AppManager.getNoticeConfig2(app()).isChecked2());
        assertTrue(AppManager.getNoticeConfig2(app()).isChecked1());
        // The switches are kept as JSON under keys such as isChecked2.
        assertTrue(SaveDate.getInstence(app()).getNoticeConfig().contains("\"isChecked2\":false"));

        // Dropping the in-memory copy again makes the reopened screen read from SaveDate, which
        // proves the switch state was persisted.
        AppManager.setNoticeConfig(null);
        ConfigNotifyActivity again = launch(ConfigNotifyActivity.class, null);
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_2)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_1)).isChecked());
    }

    @Test
    public void settingsClearTheCacheCheckTheVersionAndOpenAbout() throws Exception {
        loginAs("teacher");
        File dir = new File(AppManager.sdCardRootDir);
        dir.mkdirs();
        File cached = new File(dir, "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 4096-byte file under the app's SD root directory, which clearing the cache must
            // delete.
            out.write(new byte[4096]);
        }
        ConfigMainActivity config = launch(ConfigMainActivity.class, null);
        assertEquals("V1.0", ((TextView) config.findViewById(R.id.tv_version)).getText().toString());
        tap(config.findViewById(R.id.clear));
        assertFalse(cached.exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        tap(config.findViewById(R.id.version));
        // The version check answers that this is already the newest version.
        waitUntil("the version answer", () -> "您已经是最新版本啦!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        tap(config.findViewById(R.id.about));
        WebTestActivity about = follow(config, WebTestActivity.class);
        // 关于's back button and title head the screen, above the page; a finger's tap on back leaves.
        View back = about.findViewById(R.id.menu_back);
        TextView title = about.findViewById(R.id.title);
        assertEquals("关于", title.getText().toString());
        int screen = about.getWindow().getDecorView().getHeight();
        for (View v : new View[] {back, title}) {
            assertTrue(wholeInWindow(v));
            // Back and title must lie wholly in the window and end within the top quarter of its
            // height; in a 1280 px window, for example, their bottoms must be at most 320.
            assertTrue(location(v) + v.getHeight() <= screen / 4);
        }
        fingerTap(back);
        assertTrue(about.isFinishing());
    }

    /**
     * The view's y position in the window, from getLocationInWindow.
     */
    private static int location(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void myQrCardShowsMyNameAndACode() throws Exception {
        loginAs("teacher");
        android.content.Intent intent = new android.content.Intent(app(), TwoCodeActivity.class);
        intent.putExtra("userNo", "t001");
        intent.putExtra("name", "王老师");
        intent.putExtra("type", 1);
        TwoCodeActivity card = launch(TwoCodeActivity.class, intent);
        Field f = TwoCodeActivity.class.getDeclaredField("codePic");
        f.setAccessible(true);
        // codePic is private, so the ImageView is read by reflection and polled until the
        // generated code is set on it.
        ImageView pic = (ImageView) f.get(card);
        waitUntil("the QR image", () -> pic.getDrawable() != null);
        assertTrue(texts(card.getWindow().getDecorView()).contains("王老师"));
        assertTrue(leftOfOnRow(card.findViewById(R.id.menu_back), card.findViewById(R.id.title)));
        Bitmap bmp = ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap();
        // The QR bitmap is 600 by 600 pixels.
        assertEquals(600, bmp.getWidth());
        assertEquals(600, bmp.getHeight());
    }
}
