/*
 * Covers the settings screen reached from the self tab: changing the login password, setting a
 * payment password, logging out and writing off the account. Changes are checked against the
 * server as well as the screens. Codes come from server.lastCode, the new login password is proven
 * by signing in with it, and the write-off by a login request that returns 400. settings opens the
 * screen from the main screen, and barTitle reads a StatusBarLayout's title to tell the forms
 * apart.
 */
package com.sc.hexin.self;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.login.ForgetPasswordActivity;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.view.CustomPasswordInputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings jobs: account security (login and payment passwords), log out, and write-off.
 */
public class SettingTest extends AppTest {

    private static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.self_setting).performClick();
        return next(SettingActivity.class);
    }

    private static String barTitle(Activity activity, int bar) {
        // Reads the bar's title view, which tells the password screen's update form apart from its
        // forgot form.
        return ((StatusBarLayout) activity.findViewById(bar)).getTitleTextView().getText().toString();
    }

    @Test
    public void accountSecurityAndLogOut() {
        MainActivity main = selfTab("13800000002", "654321");
        SettingActivity setting = settings(main);
        click(setting.findViewById(android.R.id.content), "账户安全");
        AccountSecurityActivity security = next(AccountSecurityActivity.class);
        View rows = security.findViewById(android.R.id.content);
        // The rows load asynchronously. This account starts with a login password set and no
        // payment password.
        waitFor(() -> texts(rows).containsAll(Arrays.asList("登录密码", "已设置", "支付密码", "未设置")));

        // Login password: the reset screen in its "update" form, for the signed-in number.
        security.findViewById(R.id.setting_security_password).performClick();
        ForgetPasswordActivity update = next(ForgetPasswordActivity.class);
        assertEquals("修改密码", barTitle(update, R.id.forget_bar));
        // In the update form the phone field is prefilled with the signed-in number.
        assertEquals("13800000002", ((EditText) update.findViewById(R.id.forget_phone_tv)).getText().toString());
        // The first press sends the code, and the code input appears only after that.
        update.findViewById(R.id.forget_password_btn).performClick();
        CustomPasswordInputView code = update.findViewById(R.id.forget_code);
        waitFor(() -> code.isShown());
        code.setText(server.lastCode("13800000002"));
        ((EditText) update.findViewById(R.id.forget_password_input)).setText("lisi2024");
        ((EditText) update.findViewById(R.id.forget_password_confirm)).setText("lisi2024");
        // The second press, with code, password and confirmation filled in, submits the change.
        update.findViewById(R.id.forget_password_btn).performClick();
        waitFor(update::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

        // Payment password: code to the signed-in number, then six digits twice.
        security.findViewById(R.id.setting_security_payment).performClick();
        // The intent is peeked so next can still open the screen, and it is kept to return the
        // result to the security screen.
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        PaymentPasswordActivity payment = next(PaymentPasswordActivity.class);
        assertEquals("设置支付密码", barTitle(payment, R.id.payment_password_bar));
        assertEquals("13800000002", ((EditText) payment.findViewById(R.id.payment_password_phone_tv)).getText().toString());
        payment.findViewById(R.id.payment_password_phone_send).performClick();
        CustomPasswordInputView paymentCode = payment.findViewById(R.id.payment_password_custom_input);
        waitFor(() -> paymentCode.isShown());
        assertEquals("验证码已发送至 13800000002", ((TextView) payment.findViewById(R.id.payment_password_code_phone)).getText().toString());
        paymentCode.setText(server.lastCode("13800000002"));
        EditText pwd = payment.findViewById(R.id.payment_password_input_pwd);
        EditText confirm = payment.findViewById(R.id.payment_password_input_confirm);
        pwd.setText("24680");
        confirm.setText("24680");
        // "24680" has five digits, so a length toast appears before the two entries are compared.
        payment.findViewById(R.id.payment_password_input_btn).performClick();
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        pwd.setText("246810");
        confirm.setText("246801");
        // Six digits each, but "246810" and "246801" differ, so the mismatch toast appears.
        payment.findViewById(R.id.payment_password_input_btn).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        confirm.setText("246810");
        payment.findViewById(R.id.payment_password_input_btn).performClick();
        waitFor(payment::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The result makes the security screen reload its rows, and "未设置" disappears.
        shadowOf(security).receiveResult(opened, shadowOf(payment).getResultCode(), null);
        waitFor(() -> !texts(rows).contains("未设置"));
        security.finish();

        // Log out: the user is cleared and the login screen opens; the new password signs in.
        click(setting.findViewById(android.R.id.content), "退出登录");
        // Logging out clears the token and finishes both the main and settings screens before the
        // login screen opens.
        assertNull(HeXinKit.getToken());
        assertTrue(main.isFinishing() && setting.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        // The login screen opens in another mode, so it is switched to password entry first.
        click(login.findViewById(android.R.id.content), "密码登录");
        ((EditText) login.findViewById(R.id.login_phone_input)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_password_input)).setText("lisi2024");
        // The agreement box must be ticked before the login button sends a request.
        login.findViewById(R.id.login_protocol_iv).performClick();
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        // A successful login finishes the login screen and starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writeOff() {
        MainActivity main = selfTab("13800000003", "abc12345");
        SettingActivity setting = settings(main);
        click(setting.findViewById(android.R.id.content), "注销账号");
        WriteOffActivity writeOff = next(WriteOffActivity.class);
        View screen = writeOff.findViewById(android.R.id.content);
        click(screen, "确认注销");
        // The success view is awaited, then its texts must be exactly these three.
        waitFor(() -> texts(screen).contains("好的"));
        assertEquals(Arrays.asList("注销账号", "账号已注销", "好的"), texts(screen));

        click(screen, "好的");
        assertNull(HeXinKit.getToken());
        // Confirming clears the token and finishes every screen in the chain, then starts a fresh
        // main screen.
        assertTrue(main.isFinishing() && setting.isFinishing() && writeOff.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The account is gone from the server: its password no longer signs in.
        assertEquals(400, request(callback -> HeXinNetworkManager.getInstance().login("13800000003", "abc12345", callback)));
    }
}
