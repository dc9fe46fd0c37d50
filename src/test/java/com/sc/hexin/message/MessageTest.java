package com.sc.hexin.message;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.utill.HeXinNetworkManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: the home badge, the order and system tabs, and the badge after reading.
 */
public class MessageTest extends AppTest {

    /**
     * MainActivity on its first start: the user agrees to the privacy window, and the home tab
     * loads, with the unread count on the message badge.
     */
    private static MainActivity home() {
        setLocation(30.6595, 104.0657, "510104");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.app_private_agree) != null).findFirst().get();
        privacy.findViewById(R.id.app_private_agree).performClick();
        return main;
    }

    /**
     * Opens the message screen from the home badge, as HomeFragment does (for a result).
     */
    private static Intent openMessages(MainActivity main) {
        main.findViewById(R.id.home_msg).performClick();
        return shadowOf(app()).peekNextStartedActivity();
    }

    /**
     * Leaves the message screen; HomeFragment gets the result and recounts.
     */
    private static void back(MainActivity main, Intent opened, MessageActivity messages) {
        messages.finish();
        shadowOf(main).receiveResult(opened, shadowOf(messages).getResultCode(), null);
    }

    @Test
    public void messagesAndBadge() {
        signIn("13800000001", "123456");
        MainActivity main = home();
        TextView badge = main.findViewById(R.id.home_msg_tv);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("11", badge.getText().toString());

        // The order tab comes first; reading it leaves the three system messages unread.
        Intent opened = openMessages(main);
        MessageActivity messages = next(MessageActivity.class);
        View list = messages.findViewById(R.id.message_item);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        List<String> orders = texts(list);
        assertEquals(16, orders.size());
        assertTrue(orders.containsAll(Arrays.asList("订单已取消", "提现到账", "您申请的500.00元提现已到账，请查收。")));
        back(main, opened, messages);
        waitFor(() -> "3".equals(badge.getText().toString()));

        opened = openMessages(main);
        MessageActivity again = next(MessageActivity.class);
        View systemList = again.findViewById(R.id.message_item);
        waitFor(() -> systemList.getVisibility() == View.VISIBLE);
        again.findViewById(R.id.message_system).performClick();
        waitFor(() -> texts(systemList).contains("系统升级通知"));
        List<String> system = texts(systemList);
        assertEquals(Arrays.asList("系统升级通知", "洗车套票上线", "隐私政策更新"), Arrays.asList(system.get(0), system.get(2), system.get(4)));
        back(main, opened, again);
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    /**
     * A tab shows only its own type, even when the tab before it answers late, and a tap on the
     * tab shown keeps it.
     */
    @Test
    public void tabsKeepTheirOwnType() {
        signIn("13800000002", "654321");
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).create();
        MessageActivity messages = screen.get();
        messages.findViewById(R.id.message_system).performClick();
        screen.start().resume().visible();
        View list = messages.findViewById(R.id.message_item);
        waitFor(() -> texts(list).contains("系统升级通知"));
        // The three system messages, title and text each; no order rows.
        request(callback -> HeXinNetworkManager.getInstance().getMessageList(2, callback));
        assertEquals(6, texts(list).size());

        messages.findViewById(R.id.message_system).performClick();
        request(callback -> HeXinNetworkManager.getInstance().getMessageList(2, callback));
        assertEquals(6, texts(list).size());
    }

    @Test
    public void messagesSignedOut() {
        // The badge opens messages without a login check: a signed-out user gets the empty state
        // on the order tab and the public system messages.
        HeXinKit.clearUserInfo();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View transition = messages.findViewById(R.id.message_transition);
        waitFor(() -> texts(transition).contains("暂无数据"));
        messages.findViewById(R.id.message_system).performClick();
        View list = messages.findViewById(R.id.message_item);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(6, texts(list).size());
    }
}
