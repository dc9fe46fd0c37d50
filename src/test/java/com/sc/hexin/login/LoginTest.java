/*
 * Drives the login screens, either from MainActivity's self tab or from intents built directly. It
 * covers password login, code login that signs up a new number, forgotten password, a refused
 * reset and the protocol pages. Every test starts signed out. Success is shown by a 32-character
 * token, the jpush alias "hexin_" plus the user id in shared preferences, and the screen
 * finishing. Codes are read back from the server with server.lastCode, and the protocol checkbox
 * must be ticked before the login button sends anything.
 */
package com.sc.hexin.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.view.CustomPasswordInputView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login jobs from the app's start: password login, code login with sign-up, forgotten password
 * and the protocol pages.
 */
public class LoginTest extends AppTest {

    /**
     * Runs before every test, so the self tab leads to login and the token checks start from no
     * stored user.
     */
    @Before
    public void signedOut() {
        HeXinKit.clearUserInfo();
    }

    /**
     * MainActivity, where a signed-out user taps the self tab and gets the login screen.
     */
    private static LoginActivity loginFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While signed out, the self tab opens LoginActivity instead of the tab.
        main.findViewById(R.id.main_tab_self).performClick();
        return next(LoginActivity.class);
    }

    private static void waitForScreen() {
        // Peeking leaves the intent queued, so next() can still build the screen from it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    private static void waitForToast(String text) {
        // Toasts that follow a server answer arrive later, so the latest toast text is polled.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Taps a link inside a text, as LinkMovementMethod hands the tap to the span.
     */
    private static void clickLink(TextView view, String link) {
        // Assumes the text is a Spanned; plain text would throw a ClassCastException here.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // A span is matched by the exact text it covers, for example "《用户协议》".
            if (link.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                span.onClick(view);
                return;
            }
        }
        // Fails the test when no span covers exactly that text.
        fail("no link " + link);
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = loginFromMain();
        // The screen starts in code mode, so it is switched to password mode by tapping that
        // label.
        click(login.findViewById(android.R.id.content), "密码登录");
        EditText password = login.findViewById(R.id.login_password_input);
        TextView button = login.findViewById(R.id.login_button);
        ((EditText) login.findViewById(R.id.login_phone_input)).setText("13800000001");
        password.setText("12345");
        // Five password characters keep the button disabled; six or more enable it.
        assertFalse(button.isEnabled());

        password.setText("1234567");
        button.performClick();
        // Without the protocol tick no request is sent, so the toast is checked at once without
        // waiting.
        assertEquals("请阅读并同意用户协议及隐私政策！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_protocol_iv).performClick();
        button.performClick();
        // The server refuses "1234567", so a toast appears and no token is stored.
        waitForToast("手机号或密码错误！");
        assertNull(HeXinKit.getToken());

        password.setText("123456");
        button.performClick();
        // On success the login screen finishes and returns the user to MainActivity.
        waitFor(login::isFinishing);
        assertEquals(32, HeXinKit.getToken().length());
        // The alias is "hexin_" followed by the user id, U1001 for this number.
        assertEquals("hexin_U1001", app().getSharedPreferences("jpush", 0).getString("alias", null));
        // Back on the screen the user came from: nothing new opens.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void codeLoginSignsUpNewUser() {
        // This number is not yet known to the server, so code login ends in sign-up and creates
        // U2001.
        String mobile = "13900000005";
        LoginActivity login = loginFromMain();
        TextView button = login.findViewById(R.id.login_button);
        // The button stays disabled until a phone number has been entered.
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(mobile);
        login.findViewById(R.id.login_protocol_iv).performClick();
        // In the default code mode the button requests a code and opens LoginCodeActivity.
        button.performClick();
        waitForScreen();
        LoginCodeActivity codeScreen = next(LoginCodeActivity.class);
        assertTrue(texts(codeScreen.findViewById(android.R.id.content)).contains("验证码已发送至 " + mobile));
        TextView send = codeScreen.findViewById(R.id.login_code_send);
        // A countdown such as "59秒后重新发送" runs, and the send button is disabled while it does.
        assertTrue(send.getText().toString().matches("\\d+秒后重新发送"));
        assertFalse(send.isEnabled());

        // Advancing the main looper by 60 seconds ends the countdown and enables the resend
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
        // The first code is kept so the test can check that resending makes the server issue a
        // different one.
        String first = server.lastCode(mobile);
        send.performClick();
        waitFor(() -> !first.equals(server.lastCode(mobile)));
        waitFor(() -> send.getText().toString().endsWith("秒后重新发送"));

        CustomPasswordInputView input = codeScreen.findViewById(R.id.login_code_input);
        // Entering a full code submits it without a button tap; the stale first code is refused.
        input.setText(first);
        waitForToast("验证码错误,请核对！");
        input.setText("");
        // The current code for a new number opens the password panel instead of finishing the
        // screen.
        input.setText(server.lastCode(mobile));
        View passwordPanel = codeScreen.findViewById(R.id.login_code_setting_password);
        waitFor(() -> passwordPanel.getVisibility() == View.VISIBLE);
        assertEquals("设置登录密码", ((TextView) codeScreen.findViewById(R.id.login_code_title)).getText().toString());

        EditText password = codeScreen.findViewById(R.id.login_code_password);
        EditText confirm = codeScreen.findViewById(R.id.login_code_confirm);
        TextView done = codeScreen.findViewById(R.id.login_code_button);
        password.setText("new123");
        // Entries of unequal length (6 and 5 characters) keep the done button disabled;
        // equal-length entries that differ give a toast on click.
        confirm.setText("new12");
        assertFalse(done.isEnabled());
        confirm.setText("new124");
        done.performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        confirm.setText("new123");
        done.performClick();
        waitFor(codeScreen::isFinishing);
        // Sign-up ends with this toast and with MainActivity being started.
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("hexin_U2001", app().getSharedPreferences("jpush", 0).getString("alias", null));

        // The server now knows the new user with that password.
        signIn(mobile, "new123");
        assertEquals("U2001", HeXinKit.getUserId());
    }

    @Test
    public void forgottenPassword() {
        LoginActivity login = loginFromMain();
        View content = login.findViewById(android.R.id.content);
        click(content, "密码登录");
        // The forgot-password link is only offered in password mode, hence the previous tap.
        click(content, "忘记密码");
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        TextView button = forget.findViewById(R.id.forget_password_btn);
        assertFalse(button.isEnabled());
        ((EditText) forget.findViewById(R.id.forget_phone_tv)).setText("13800000003");
        // The same button first requests a code; once the code panel shows, it submits the reset.
        button.performClick();
        waitFor(() -> forget.findViewById(R.id.forget_code_background).getVisibility() == View.VISIBLE);
        assertTrue(texts(forget.findViewById(android.R.id.content)).contains("验证码已发送至 13800000003"));
        assertFalse(forget.findViewById(R.id.forget_password_send).isEnabled());

        ((CustomPasswordInputView) forget.findViewById(R.id.forget_code)).setText(server.lastCode("13800000003"));
        EditText password = forget.findViewById(R.id.forget_password_input);
        EditText confirm = forget.findViewById(R.id.forget_password_confirm);
        password.setText("reset888");
        // The passwords differ only in the last character, so the click is refused with a toast.
        confirm.setText("reset889");
        button.performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        confirm.setText("reset888");
        button.performClick();
        // Finishing the reset screen returns to the login screen, which is still open for the next
        // step.
        waitFor(forget::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_phone_input)).setText("13800000003");
        ((EditText) login.findViewById(R.id.login_password_input)).setText("reset888");
        // The protocol tick is needed again before login will send a request.
        login.findViewById(R.id.login_protocol_iv).performClick();
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        assertEquals(32, HeXinKit.getToken().length());
    }

    @Test
    public void codeRules() {
        // After log-out the login screen opens with request_data true; a known user signing in by
        // code closes both login screens and opens MainActivity.
        Intent afterLogOut = new Intent(app(), LoginActivity.class).putExtra("request_data", true);
        // request_data true marks a login opened after log-out.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, afterLogOut).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_input)).setText("13800000001");
        login.findViewById(R.id.login_protocol_iv).performClick();
        login.findViewById(R.id.login_button).performClick();
        waitForScreen();
        LoginCodeActivity codeScreen = next(LoginCodeActivity.class);
        ((CustomPasswordInputView) codeScreen.findViewById(R.id.login_code_input)).setText(server.lastCode("13800000001"));
        // A known user's correct code finishes the code screen without a password panel.
        waitFor(codeScreen::isFinishing);
        // The login screen that opened the code screen is closed along with it.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("hexin_U1001", app().getSharedPreferences("jpush", 0).getString("alias", null));

        // A wrong code on the reset screen passes the code panel but the server refuses the reset;
        // the old password still signs in.
        Intent reset = new Intent(app(), ForgetPasswordActivity.class).putExtra("request_data", "13800000002");
        // The phone number arrives in request_data, so the first button press can request a code
        // without typing.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, reset).setup().get();
        forget.findViewById(R.id.forget_password_btn).performClick();
        CustomPasswordInputView code = forget.findViewById(R.id.forget_code);
        // The code input is only shown after the code request succeeds.
        waitFor(code::isShown);
        code.setText("000000");
        ((EditText) forget.findViewById(R.id.forget_password_input)).setText("other123");
        ((EditText) forget.findViewById(R.id.forget_password_confirm)).setText("other123");
        forget.findViewById(R.id.forget_password_btn).performClick();
        // The refusal shows a toast and leaves the reset screen open.
        waitForToast("操作失败！");
        assertFalse(forget.isFinishing());
        // 654321 is the password this user had before the refused reset.
        signIn("13800000002", "654321");
        assertEquals("U1002", HeXinKit.getUserId());
    }

    @Test
    public void protocolPages() {
        LoginActivity login = loginFromMain();
        // Taps the user-agreement link the way LinkMovementMethod would.
        clickLink(login.findViewById(R.id.login_protocol_tv), "《用户协议》");
        ProtocolActivity user = next(ProtocolActivity.class);
        TextView userTitle = ((StatusBarLayout) user.findViewById(R.id.protocol_bar)).getTitleTextView();
        // The title is set once the protocol content has loaded, so it is polled.
        waitFor(() -> "用户服务协议".equals(userTitle.getText().toString()));
        WebView web = user.findViewById(R.id.protocol_web);
        // The text is loaded through loadDataWithBaseURL, so its HTML is checked for a known
        // fragment.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("一、服务内容<br>"));

        // The privacy window of the first start links to the privacy policy.
        Dialog privacyWindow = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.app_private_content) != null).findFirst().get();
        // MainActivity showed this window when loginFromMain started it, and it is found by its
        // content view.
        clickLink(privacyWindow.findViewById(R.id.app_private_content), "《隐私政策》");
        ProtocolActivity privacy = next(ProtocolActivity.class);
        TextView privacyTitle = ((StatusBarLayout) privacy.findViewById(R.id.protocol_bar)).getTitleTextView();
        waitFor(() -> "隐私政策".equals(privacyTitle.getText().toString()));
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.protocol_web)).getLastLoadDataWithBaseURL().data.contains("我们收集的信息"));
    }
}
