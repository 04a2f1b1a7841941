/*
 * Drives the change-password form through four refusals and one success, reading each outcome from
 * the latest toast and checking the user record held by the test server. Refusals must leave the
 * stored password unset, and only the accepted change writes the new password's MD5 digest.
 */
package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.almevel.activity.ConfigChangePWDActivity;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change my password (the form's rules, the server's check of the old one). */
public class PasswordTest extends ProfileTestBase {

    private static String submit(ConfigChangePWDActivity form, String old, String pwd, String again) {
        ((EditText) form.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) form.findViewById(R.id.newPassword)).setText(pwd);
        ((EditText) form.findViewById(R.id.rePassword)).setText(again);
        // Clearing toasts before the tap matters: otherwise the wait would see the previous
        // submission's toast at once and return its stale text instead of this one's answer.
        ShadowToast.reset();
        tap(form.findViewById(R.id.confirm));
        waitUntil("an answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordChangeChecksTheFormAndTheOldPassword() {
        loginAs("student2");
        ConfigChangePWDActivity form = launch(ConfigChangePWDActivity.class, null);
        // The first three cases all give the right old password "123456" (the one accepted on the
        // last submit), so each is refused by the form's own rules: mismatch, a length outside
        // 6-18, and a new password equal to the old.
        assertEquals("两次输入新密码不一致", submit(form, "123456", "abcdef", "abcdeg"));
        assertEquals("密码长度为6-18位", submit(form, "123456", "abc", "abc"));
        assertEquals("新密码不能与原密码相同", submit(form, "123456", "123456", "123456"));
        // Only here is the old password wrong, and the refusal text is asserted together with the
        // record having no passwordMd5 afterwards.
        assertEquals("原密码错误", submit(form, "654321", "abcdef", "abcdef"));
        assertFalse(server.data().user("U-S002").has("passwordMd5"));

        assertEquals("修改成功", submit(form, "123456", "abcdef", "abcdef"));
        // The server keeps the digest rather than the text, so the expected value is computed with
        // the app's own MD5Util.
        assertEquals(MD5Util.getMD5("abcdef"), SchoolData.str(server.data().user("U-S002"), "passwordMd5"));
    }
}
