/*
 * Drives each login path other than the plain account form, mostly through taps on real screens.
 * SMS login and the forgotten-password flow read the codes that the server stores in d.smsCodes
 * and type them back in. The password reset runs as a chain of activities, each followed from the
 * last by follow. Each test checks both the accepted case and the refusals. Refusals are checked
 * by a toast, by nextStarted returning null, or by the screen staying open.
 */
package com.almevel.test.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.almevel.activity.AllyLoginActivity;
import com.almevel.activity.MainActivity;
import com.almevel.activity.SMSloginActivity;
import com.almevel.activity.YiChaLoginActivity;
import com.almevel.login.ForgotPWDChangeActivity;
import com.almevel.login.ForgotPWDMainActivity;
import com.almevel.login.ForgotPWDModeChooseActivity;
import com.almevel.login.ForgotPWDSuccessActivity;
import com.almevel.login.ForgotPWDVerificationActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** SMS login, forgotten password, ally account binding, 易查 login form. */
public class LoginWaysTest extends HomeTestBase {

    /**
     * toastIs polls until the latest toast matches. Where a check gives its toast at once, such as
     * the 10-digit phone at 571 or the short password at 651, the tests assert it directly
     * instead.
     */
    private static void toastIs(String text) {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsCodeLogsTheTeacherIn() {
        SchoolData d = server.data();
        LoginActivity login = openLogin();
        tap(login, R.id.login_sms);
        // The SMS entry on the login screen must start SMSloginActivity, which has its back button
        // beside its title.
        SMSloginActivity sms = follow(login, SMSloginActivity.class);
        backBesideTitle(sms);
        // 13800000001 is the teacher's phone; the reset flow below shows it masked as 138****0001.
        type(sms, R.id.new_phone, "13800000001");
        tap(sms, R.id.send_bt);
        // The login code is stored under the plain phone number.
        waitUntil("the code", () -> d.smsCodes.get("13800000001") != null);
        type(sms, R.id.number, d.smsCodes.get("13800000001"));
        tap(sms, R.id.submit_bt);
        // A non-null nextStarted means the login has started the next screen.
        waitUntil("the login", () -> nextStarted(sms) != null);
        // After a successful SMS login, the SMS screen finishes itself.
        assertTrue(sms.isFinishing());
        assertEquals("王老师", GlobalVariable.getInstance().getUser().getRealName());
        // The same login must also sign the IM service in as t001.
        assertEquals("t001", TIMManager.getInstance().getLoginUser());
        follow(sms, MainActivity.class);
    }

    @Test
    public void smsLoginRefusesAWrongCodeAnUnboundPhoneAndAShortNumber() {
        SchoolData d = server.data();
        // The screen is launched directly with a null intent, without going through the login
        // screen.
        SMSloginActivity sms = launch(SMSloginActivity.class, null);
        // A 10-digit number is refused at once with a toast.
        type(sms, R.id.new_phone, "1380000000");
        tap(sms, R.id.send_bt);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(sms, R.id.new_phone, "13999999999");
        tap(sms, R.id.send_bt);
        toastIs("该手机号未绑定账号");
        // An unbound phone gets its own toast, and no code is stored for it.
        assertNull(d.smsCodes.get("13999999999"));

        type(sms, R.id.new_phone, "13800000011");
        tap(sms, R.id.send_bt);
        toastIs("验证码已发送");
        String code = d.smsCodes.get("13800000011");
        // Picks a code that cannot be the real one: if the real code is 000000 it types 111111,
        // otherwise it types 000000.
        type(sms, R.id.number, code.equals("000000") ? "111111" : "000000");
        tap(sms, R.id.submit_bt);
        toastIs("验证码错误");
        // A wrong code starts no screen and leaves the SMS screen open.
        assertNull(nextStarted(sms));
        assertFalse(sms.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetByTheCodeSentToThePhone() {
        SchoolData d = server.data();
        LoginActivity login = openLogin();
        tap(login, R.id.login_forgot);
        ForgotPWDMainActivity start = follow(login, ForgotPWDMainActivity.class);
        type(start, R.id.name_edit, "teacher");
        tap(start, R.id.submit_btn);
        waitUntil("the account check", () -> nextStarted(start) != null);
        ForgotPWDModeChooseActivity choose = follow(start, ForgotPWDModeChooseActivity.class);
        // The phone choice shows the account's phone masked.
        assertTrue(texts(choose).contains("138****0001"));
        backBesideTitle(choose);
        // For teacher the question option is hidden, while student1's account shows its security
        // question.
        assertEquals(View.GONE, choose.findViewById(R.id.question_layout).getVisibility());
        tap(choose, R.id.submit_phone);
        ForgotPWDVerificationActivity verify = follow(choose, ForgotPWDVerificationActivity.class);
        // The SMS path hides the answer field; the question path at 642 hides the code field
        // instead.
        assertFalse(verify.findViewById(R.id.answer_edit).isShown());
        tap(verify, R.id.code_btn);
        // Reset codes are stored under "reset:" plus the phone number, apart from the login codes.
        waitUntil("the code", () -> d.smsCodes.get("reset:13800000001") != null);
        type(verify, R.id.code_edit, d.smsCodes.get("reset:13800000001"));
        tap(verify, R.id.submit_btn);
        waitUntil("the code check", () -> nextStarted(verify) != null);
        ForgotPWDChangeActivity change = follow(verify, ForgotPWDChangeActivity.class);
        // The change screen shows the account name t001 for the user "teacher".
        assertTrue(texts(change).contains("t001"));
        type(change, R.id.pwd_edit, "newpass1");
        type(change, R.id.pwd2_edit, "newpass1");
        tap(change, R.id.submit_btn);
        waitUntil("the reset", () -> nextStarted(change) != null);
        ForgotPWDSuccessActivity done = follow(change, ForgotPWDSuccessActivity.class);
        // The success text repeats the account and the new password.
        assertTrue(texts(done).contains("请记住账号（t001），密码（newpass1）"));
        backBesideTitle(done);

        // Logging in again with the new password shows that the reset took effect on the server.
        MainActivity home = openHome("teacher", "newpass1");
        assertEquals("王老师", GlobalVariable.getInstance().getUser().getRealName());
        // The home is finished so it does not stay open.
        home.finish();
    }

    @Test
    public void securityAnswerProvesTheAccountAndAResetNeedsAProof() {
        ForgotPWDMainActivity start = launch(ForgotPWDMainActivity.class, null);
        // An unknown account gets a toast and starts no screen.
        type(start, R.id.name_edit, "nobody");
        tap(start, R.id.submit_btn);
        toastIs("账号不存在");
        assertNull(nextStarted(start));

        type(start, R.id.name_edit, "student1");
        tap(start, R.id.submit_btn);
        waitUntil("the account check", () -> nextStarted(start) != null);
        ForgotPWDModeChooseActivity choose = follow(start, ForgotPWDModeChooseActivity.class);
        assertTrue(texts(choose).contains("我的小学叫什么名字？"));
        tap(choose, R.id.submit_question);
        ForgotPWDVerificationActivity verify = follow(choose, ForgotPWDVerificationActivity.class);
        assertFalse(verify.findViewById(R.id.code_edit).isShown());
        type(verify, R.id.answer_edit, "月亮小学");
        tap(verify, R.id.submit_btn);
        // A wrong answer leaves the screen in place with a toast.
        toastIs("密保答案错误");
        assertNull(nextStarted(verify));
        type(verify, R.id.answer_edit, "阳光小学");
        tap(verify, R.id.submit_btn);
        waitUntil("the answer check", () -> nextStarted(verify) != null);
        ForgotPWDChangeActivity change = follow(verify, ForgotPWDChangeActivity.class);
        // A 3-character password breaks the 6-18 length rule and is refused at once, without a
        // server reply.
        type(change, R.id.pwd_edit, "abc");
        type(change, R.id.pwd2_edit, "abc");
        tap(change, R.id.submit_btn);
        assertEquals("密码长度为6-18位", ShadowToast.getTextOfLatestToast());
        type(change, R.id.pwd_edit, "student1x");
        type(change, R.id.pwd2_edit, "student1x");
        tap(change, R.id.submit_btn);
        waitUntil("the reset", () -> nextStarted(change) != null);
        follow(change, ForgotPWDSuccessActivity.class);

        // the proof is spent: the same change again is refused
        ForgotPWDChangeActivity again = launch(ForgotPWDChangeActivity.class, change.getIntent());
        // The relaunched screen has the same extras as the one that succeeded, so only server
        // state can make this refusal.
        type(again, R.id.pwd_edit, "student1y");
        type(again, R.id.pwd2_edit, "student1y");
        tap(again, R.id.submit_btn);
        toastIs("请先验证身份");
        assertNull(nextStarted(again));
    }

    @Test
    public void yiChaLoginButtonNeedsAUserAndSixCharacters() {
        LoginActivity login = openLogin();
        tap(login, R.id.login_yicha);
        YiChaLoginActivity yc = follow(login, YiChaLoginActivity.class);
        View submit = yc.findViewById(R.id.login_submit);
        // 提交 is enabled only when the user field is non-empty and the password has at least six
        // characters. Five characters leave it disabled, six enable it, and clearing the user
        // disables it again.
        assertFalse(submit.isEnabled());
        type(yc, R.id.user_et, "teacher");
        type(yc, R.id.password_et, "12345");
        assertFalse(submit.isEnabled());
        type(yc, R.id.password_et, "123456");
        assertTrue(submit.isEnabled());
        type(yc, R.id.user_et, "");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void allyAccountIsBoundByPhoneOrByAnExistingUserAndTheScreenCloses() {
        LoginActivity login = openLogin();
        tap(login, R.id.login_ally);
        AllyLoginActivity ally = follow(login, AllyLoginActivity.class);
        assertFalse("提交 waits for the fields", ally.findViewById(R.id.submit_bt).isEnabled());
        type(ally, R.id.phone_et, "13800000001");
        type(ally, R.id.number, "123456");
        type(ally, R.id.newpassword_et, "abc123");
        assertFalse("all four fields are needed", ally.findViewById(R.id.submit_bt).isEnabled());
        // The fourth field enables 提交. The toast and the finishing screen are checked at once,
        // without waiting.
        type(ally, R.id.rePassword_et, "abc123");
        tap(ally, R.id.submit_bt);
        assertEquals("已提交绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(ally.isFinishing());

        tap(login, R.id.login_ally);
        ally = follow(login, AllyLoginActivity.class);
        // banded_user switches to binding an existing account, and advance(20) runs pending work
        // before its fields are typed.
        tap(ally, R.id.banded_user);
        advance(20);
        type(ally, R.id.user_et, "student1");
        type(ally, R.id.password_et, "123456");
        // Confirming with an existing user's credentials also closes the screen.
        tap(ally, R.id.confirm);
        assertTrue(ally.isFinishing());
    }
}
