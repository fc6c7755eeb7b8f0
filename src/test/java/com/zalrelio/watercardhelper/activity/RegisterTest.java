/*
 * Walks registration, password reset and password change through the two-step phone screens, with
 * LoginActivity as the entry point and as the proof that a new password works. Step one takes a
 * phone number and the picture code shown on screen; step two takes an SMS code from smsCode and
 * the new password twice. Screens that the app starts are taken from the application's
 * started-activity queue and built with that intent by open. open records every controller so the
 * @After method destroys them. The helpers fill fields, click, and, where a toast is expected,
 * block until it appears.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestCase {
    /**
     * Controllers of the activities built by open, destroyed after each test so none of them keeps
     * reacting to later events.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void destroyOpened() {
        opened.forEach(ActivityController::destroy);
    }

    @Test
    public void registersAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The title bar's right button on the login screen leads to registration.
        login.findViewById(R.id.title_right).performClick();
        RegisteFirstActivity first = open(RegisteFirstActivity.class, null);
        assertEquals("注册", title(first));
        RegisterSecondActivity second = firstStep(first, "13800000002");
        assertEquals("设置密码", title(second));
        second.findViewById(R.id.get_code).performClick();
        // A valid code and matching passwords finish registration, which must close both steps.
        next(second, smsCode(), "abc123", "abc123", "注册成功");
        waitFor(first::isFinishing);
        assertTrue(second.isFinishing());
        logIn(login, "13800000002", "abc123");
        waitFor(login::isFinishing);
    }

    @Test
    public void firstStepChecks() throws Exception {
        // The phone is registered first, so the last step of this test reaches the check for a
        // phone already in use.
        register("13800000003", "", "abc123");
        RegisteFirstActivity first = open(RegisteFirstActivity.class, new Intent());
        // The cases follow the order in which the screen checks them: empty phone, short phone,
        // empty picture code, wrong picture code. Each toast shows on the click itself, so no
        // waiting is needed.
        String[][] cases = {{"", "", "手机号不能为空!"}, {"1380000", "", "手机号格式不正确!"},
                {"13800000003", "", "图形验证码不能为空!"}, {"13800000003", "!!!!", "图形验证码错误!"}};
        for (String[] c : cases) {
            type(first, R.id.registe_phone, c[0]);
            type(first, R.id.registe_image_code, c[1]);
            first.findViewById(R.id.registe_second_btn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A correct picture code for a used phone fails only once the server answers, and step two
        // must not open.
        submit(first, "13800000003");
        waitFor(() -> "手机已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void secondStepChecks() throws Exception {
        RegisterSecondActivity second = open(RegisterSecondActivity.class,
                new Intent().putExtra("phone", "13800000004").putExtra("userNo", ""));
        // Clicking next with nothing typed asks for the SMS code first.
        second.findViewById(R.id.next_step_btn).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.get_code).performClick();
        String code = smsCode();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code is refused, and the server's phone check must still reply with status 0
        // afterwards.
        next(second, "0000", "abc123", "abc123", "验证码错误");
        assertTrue(post(HttpHelper.BUSINESS.REQUEST_CHECK_PHONE, 3, "{\"phone\":\"13800000004\"}").contains("\"status\":0"));
        // With the right code, the password checks follow: empty, missing repeat, a password the
        // screen rejects as badly formed, and two different passwords.
        next(second, code, "", "", "请输入密码");
        next(second, code, "abc123", "", "请再次输入密码");
        next(second, code, "abc", "abc", "密码格式错误!");
        next(second, code, "abc123", "abc124", "两次密码不同,请检查");
        ImageView box = second.findViewById(R.id.protocal_check_view);
        // Unticking the agreement swaps the box icon and the next button's background, and
        // registration is then refused; ticking it again restores both.
        box.performClick();
        assertEquals(R.mipmap.icon_weixuan, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_ok_btn_bg, background(second, R.id.next_step_btn));
        next(second, code, "abc123", "abc123", "需阅读并同意服务协议才可使用");
        box.performClick();
        assertEquals(R.mipmap.icon_yixuan, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_red_bg, background(second, R.id.next_step_btn));
    }

    @Test
    public void resetsForgottenPassword() throws Exception {
        register("13800000005", "", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The reset link opens step one in phone-check mode, where an unknown number is refused
        // once the server answers.
        login.findViewById(R.id.reset_pwd).performClick();
        RegisteFirstActivity first = open(RegisteFirstActivity.class, null);
        assertEquals("验证手机号", title(first));
        submit(first, "13800000006");
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        RegisterSecondActivity second = firstStep(first, "13800000005");
        assertEquals("重置密码", title(second));
        second.findViewById(R.id.get_code).performClick();
        // A null toast skips waiting, because success here finishes the screens instead of showing
        // a toast.
        next(second, smsCode(), "xyz789", "xyz789", null);
        waitFor(first::isFinishing);
        // The old password must now fail and the new one must work.
        logIn(login, "13800000005", "abc123");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "13800000005", "xyz789");
        waitFor(login::isFinishing);
        // The finished reset screen is destroyed, as the system does, so it no longer hears SMS
        // events and sends its own password again.
        opened.remove(opened.size() - 1).destroy();
        // Type 4 opens step two on its own, as the change-password screen.
        RegisterSecondActivity change = open(RegisterSecondActivity.class,
                new Intent().putExtra("phone", "13800000005").putExtra("type", 4));
        assertEquals("修改密码", title(change));
        change.findViewById(R.id.get_code).performClick();
        next(change, smsCode(), "def456", "def456", null);
        waitFor(change::isFinishing);
        // A fresh login screen is needed, since the earlier one has finished.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(again, "13800000005", "def456");
        waitFor(again::isFinishing);
    }

    @Test
    public void getCodeCountsDown() {
        RegisterSecondActivity second = open(RegisterSecondActivity.class, new Intent().putExtra("phone", "13800000007"));
        TextView button = second.findViewById(R.id.get_code);
        button.performClick();
        // The code is four digits, and the SMSSDK log names the phone it was sent to.
        assertTrue(smsCode().matches("\\d{4}"));
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").get(0).msg.contains("13800000007"));
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success, the button shows a countdown starting at 59s, turns gray and stops taking
        // clicks.
        waitFor(() -> "59s".equals(button.getText().toString()));
        assertEquals(R.drawable.shape_gray_bg, background(second, R.id.get_code));
        assertFalse(button.isClickable());
    }

    /** The started activity (intent null) or a new one, destroyed after the test. */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // With no intent given, waits for the app to start an activity, takes that intent off the
        // queue and checks that it targets cls. Each started screen is therefore used once.
        if (intent == null) {
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        // setup takes the activity through create, start and resume. The controller is kept so
        // destroyOpened can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private RegisterSecondActivity firstStep(RegisteFirstActivity first, String phone) {
        submit(first, phone);
        return open(RegisterSecondActivity.class, null);
    }

    private static void submit(RegisteFirstActivity first, String phone) {
        type(first, R.id.registe_phone, phone);
        // The code text is clicked first and read afterwards, so the typed code is the one shown
        // after that click.
        first.findViewById(R.id.image_code_text).performClick();
        type(first, R.id.registe_image_code, ((TextView) first.findViewById(R.id.image_code_text)).getText().toString());
        first.findViewById(R.id.registe_second_btn).performClick();
    }

    private void next(Activity second, String code, String pwd, String again, String toast) {
        type(second, R.id.registe_sms_code, code);
        type(second, R.id.new_pwd, pwd);
        type(second, R.id.new_pwd_again, again);
        second.findViewById(R.id.next_step_btn).performClick();
        // No toast means the caller waits on something else, such as a screen finishing.
        if (toast != null) {
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, pwd);
        login.findViewById(R.id.login_btn).performClick();
    }

    private static int background(Activity activity, int id) {
        // The drawable resource that the view's background was created from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
