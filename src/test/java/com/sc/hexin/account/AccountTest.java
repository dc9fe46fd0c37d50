/*
 * Each test reaches an account screen and checks its texts against the test server's data for the
 * signed-in user. It gets there either by walking from the self tab (account) or by building the
 * activity directly after signIn. Screens that return a result must be finishing, and back passes
 * their result to the screen below, as the system would. settle, drag and pickMonth handle the
 * parts that depend on the main looper's clock and on WheelPicker touch scrolling. bind retries
 * until the list of supported banks has arrived.
 */
package com.sc.hexin.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.account.entity.BankCardEntity;
import com.sc.hexin.account.view.BankCardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account money jobs, each from the self tab's "账户管理" tool: balance, bank cards, withdrawal,
 * withdrawal records and earnings.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class AccountTest extends AppTest {

    /**
     * Signs in, opens the self tab and taps its account tool.
     */
    private static AccountActivity account(String mobile, String password) {
        // selfTab signs in and leaves the main screen on the self page; the tool list fills in
        // later, so the test waits for the label before clicking it.
        MainActivity main = selfTab(mobile, password);
        waitFor(() -> texts(main.findViewById(R.id.self_tool)).contains("账户管理"));
        click(main.findViewById(R.id.self_tool), "账户管理");
        AccountActivity account = next(AccountActivity.class);
        // The frozen balance starts as the layout's "0.00" and changes once account data arrives.
        // For account 3 it becomes "0.0", so any other text means the load is done.
        waitFor(() -> !"0.00".equals(((TextView) account.findViewById(R.id.account_balance_freeze)).getText().toString()));
        return account;
    }

    /**
     * Waits as AppTest.waitFor does, with the clock moving for delayed posts.
     */
    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Advancing the paused main looper by 200 ms on each poll runs posts delayed up to
            // that long, which plain polling would never reach.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Hands a finished screen's result back to the screen that started it.
     */
    private static void back(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        // The result only counts once the screen has finished, hence the check. receiveResult then
        // feeds the started screen's code and intent into the opener's onActivityResult.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /**
     * Drags the wheel by rows (positive = later items), as a finger would.
     */
    private static void drag(WheelPicker wheel, int rows) {
        // One row is taken as 40 dp and converted to pixels for the current density. For example,
        // rows = 2 moves the finger 80 dp up from the wheel's middle, toward later items.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, wheel.getResources().getDisplayMetrics());
        // The wheel must already be laid out; with a height of 0 the touch would start at its top
        // edge.
        float y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    /**
     * Taps the add screen's bind button once its list of supported banks has come (until then
     * the screen refuses every card as unsupported).
     */
    private static void bind(AccountBankCardAddActivity add) {
        waitFor(() -> {
            // Toasts are cleared on each try, so only this click's refusal counts. The loop clicks
            // again until a click is not refused as unsupported, and that click is the one that
            // goes ahead.
            ShadowToast.reset();
            add.findViewById(R.id.account_bank_card_button).performClick();
            return !"暂不支持该银行卡号，请更换后再试！".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    private static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void balanceFromSelfTab() {
        AccountActivity account = account("13800000003", "abc12345");
        // The main balance is shown with two decimals, while the total and frozen fields show the
        // raw values, here 56.8 and 0.0.
        assertEquals(List.of("56.80", "56.8", "0.0"), List.of(text(account, R.id.account_balance_tv),
                text(account, R.id.account_balance_total), text(account, R.id.account_balance_freeze)));
    }

    @Test
    public void bankCardsListAddAndUnbind() {
        click(root(account("13800000001", "123456")), "我的银行卡");
        AccountBankCardActivity cards = next(AccountBankCardActivity.class);
        View list = cards.findViewById(R.id.account_bank_card_item);
        settle(() -> texts(list).contains("**** **** **** 5566"));
        // Existing cards come as a bank-and-type row followed by a masked number, and the add row
        // ends the list.
        assertEquals(List.of("中国工商银行 储蓄卡", "**** **** **** 5678", "招商银行 储蓄卡", "**** **** **** 5566", "+ 添加银行卡"), texts(list));

        click(list, "+ 添加银行卡");
        AccountBankCardAddActivity add = next(AccountBankCardAddActivity.class);
        ((EditText) add.findViewById(R.id.account_bank_card_name)).setText("张三");
        ((EditText) add.findViewById(R.id.account_bank_card_phone)).setText("13800000001");
        add.findViewById(R.id.account_bank_card_button).performClick();
        // The card number is the first thing checked, even with the name and phone already filled.
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.account_bank_card_no)).setText("6217001234567890123");
        // The bank name updates as the number is typed, before any button is pressed.
        assertEquals("中国建设银行-龙卡储蓄卡", ((TextView) add.findViewById(R.id.account_bank_card_type)).getText().toString());
        bind(add);
        waitFor(add::isFinishing);
        back(cards, add);
        // Handing the result back makes the list reload with the new card's last four digits.
        waitFor(() -> texts(list).contains("**** **** **** 0123"));
        assertTrue(texts(list).contains("中国建设银行 储蓄卡"));

        click(list, "**** **** **** 0123");
        AccountBankCardUnbindActivity unbind = next(AccountBankCardUnbindActivity.class);
        assertTrue(texts(root(unbind)).contains("**** **** **** 0123"));
        click(root(unbind), "解除绑定");
        waitFor(unbind::isFinishing);
        back(cards, unbind);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !texts(list).contains("**** **** **** 0123"));

        // A list handed over again after a change keeps its cards.
        List<BankCardEntity> held = new ArrayList<>(List.of(new BankCardEntity()));
        ((BankCardView) list).setDataSource(held);
        held.add(new BankCardEntity());
        ((BankCardView) list).setDataSource(held);
        // The same list object is passed twice and grows between calls. Three items are its two
        // cards plus the add row, so the second call is not treated as already held.
        assertEquals(3, ((BankCardView) list).getAdapter().getItemCount());
    }

    @Test
    public void withdrawalLowersTheBalance() {
        AccountActivity account = account("13800000001", "123456");
        // Both amounts are read before withdrawing, so the later checks work for whatever the
        // server holds.
        double balance = Double.parseDouble(text(account, R.id.account_balance_tv));
        double frozen = Double.parseDouble(text(account, R.id.account_balance_freeze));
        click(root(account), "提现");
        ExtractActivity extract = next(ExtractActivity.class);
        View screen = root(extract);
        waitFor(() -> texts(screen).contains("中国工商银行(5678)"));
        assertTrue(texts(screen).contains(String.format("可提现余额 %.2f 元", balance)));
        EditText amount = extract.findViewById(R.id.extract_bank_input);
        // One yuan above the balance is enough to be refused.
        amount.setText(String.valueOf(balance + 1));
        click(screen, "确认提现");
        assertEquals("提现金额不得大于可用余额", ShadowToast.getTextOfLatestToast());

        amount.setText("100");
        click(screen, "确认提现");
        waitFor(() -> texts(screen).contains(String.format("可提现余额 %.2f 元", balance - 100)));
        assertEquals("提现申请已提交！", ShadowToast.getTextOfLatestToast());
        // The screen is finished by hand because back requires the screen that returns a result to
        // be finishing.
        extract.finish();
        back(account, extract);
        waitFor(() -> text(account, R.id.account_balance_tv).equals(String.format("%.2f", balance - 100)));
        // The frozen amount is shown as a raw double, so String.valueOf gives the expected form;
        // for example, a frozen 0.0 would become "100.0".
        assertEquals(String.valueOf(frozen + 100), text(account, R.id.account_balance_freeze));
    }

    /**
     * Picks a year and month in the open ExtractRecordWindow and confirms.
     */
    private static void pickMonth(YearMonth from, YearMonth to) {
        View window = popup();
        // Running pending work first lets the picker lay out its wheels, since drag reads the
        // wheel height.
        shadowOf(Looper.getMainLooper()).idle();
        // Years and months are dragged separately by their own differences. For example, going
        // from January back to the previous December is -1 on the year and +11 on the month.
        drag(window.findViewById(R.id.extract_record_year), to.getYear() - from.getYear());
        drag(window.findViewById(R.id.extract_record_month), to.getMonthValue() - from.getMonthValue());
        click(window, "确定");
    }

    @Test
    public void withdrawalRecordsByMonth() {
        click(root(account("13800000001", "123456")), "提现记录");
        ExtractRecordActivity records = next(ExtractRecordActivity.class);
        View screen = root(records);
        YearMonth now = YearMonth.now();
        YearMonth before = now.minusMonths(1);
        waitFor(() -> texts(screen).contains("200.00"));
        // The header shows the month zero-padded, while the rows of a picked month are labelled
        // without padding.
        assertTrue(texts(screen).contains(String.format("%d年%02d月", now.getYear(), now.getMonthValue())));

        click(screen, String.format("%d年%02d月", now.getYear(), now.getMonthValue()));
        pickMonth(now, before);
        waitFor(() -> texts(screen).contains("已驳回"));
        assertTrue(texts(screen).containsAll(List.of(before.getYear() + "年" + before.getMonthValue() + "月", "500.00", "已到账")));
        click(screen, "已驳回");
        // The rejected record's detail shows the card, the amount, the status and the rejection
        // reason.
        List<String> detail = texts(root(next(ExtractRecordDetailActivity.class)));
        assertTrue(detail.containsAll(List.of("招商银行(5566)", "100.00", "已驳回", "银行卡信息有误，请核对后重新提交")));

        // A month without records leaves no rows of the month before.
        click(screen, before.getYear() + "年" + before.getMonthValue() + "月");
        // Picking two months further back loads a month whose rows must replace, not add to, the
        // ones shown.
        pickMonth(before, before.minusMonths(2));
        waitFor(() -> !texts(screen).contains("500.00"));
    }

    @Test
    public void earningsByYearAndMonth() {
        click(root(account("13800000001", "123456")), "收益明细");
        EarningsActivity earnings = next(EarningsActivity.class);
        View screen = root(earnings);
        YearMonth now = YearMonth.now();
        YearMonth before = now.minusMonths(1);
        String thisMonth = "消费 500.00 元，收益 10.00 元";
        waitFor(() -> texts(screen).contains(thisMonth));
        // Tapping the month heading expands it into per-person rows, which can arrive through
        // delayed posts, hence settle.
        click(screen, now.getMonthValue() + "月份");
        settle(() -> texts(screen).containsAll(List.of("李四", "消费 300.00 元，收益 6.00 元", "王五")));
        click(screen, "李四");
        EarningsDetailActivity detail = next(EarningsDetailActivity.class);
        View person = root(detail);
        waitFor(() -> texts(person).contains("6.00"));
        assertTrue(texts(person).containsAll(List.of("李四", now.getYear() + "年", now.getMonthValue() + "月", "300.00")));
        // Tapping the time area opens the same month picker as the records screen.
        detail.findViewById(R.id.account_earnings_detail_time_background).performClick();
        pickMonth(now, before);
        waitFor(() -> texts(person).containsAll(List.of("650.00", "13.00")));

        TextView spent = earnings.findViewById(R.id.earnings_expenditure);
        // The year's spending is remembered so the test can see it change after the year is
        // switched.
        String spentThisYear = spent.getText().toString();
        click(screen, now.getYear() + "年");
        View window = popup();
        shadowOf(Looper.getMainLooper()).idle();
        // One row up on the year wheel moves to the year before.
        drag(window.findViewById(R.id.extract_earnings_year), -1);
        click(window, "确定");
        assertTrue(texts(screen).contains((now.getYear() - 1) + "年"));
        waitFor(() -> !spent.getText().toString().equals(spentThisYear));

        // Opened without a month item, the detail screen takes a new month as a new label only.
        EarningsDetailActivity bare = Robolectric.buildActivity(EarningsDetailActivity.class, new Intent(app(), EarningsDetailActivity.class)
                .putExtra("year", String.valueOf(now.getYear())).putExtra("month", String.valueOf(now.getMonthValue()))).setup().get();
        bare.findViewById(R.id.account_earnings_detail_time_background).performClick();
        pickMonth(now, before);
        assertTrue(texts(root(bare)).contains(before.getMonthValue() + "月"));
    }

    /**
     * The add screen: the bank comes from the number's first six digits and must be one the
     * server supports; the number and the phone are required; a refusal keeps the form open.
     */
    @Test
    public void addCardChecksNumberBankAndPhone() {
        signIn("13800000001", "123456");
        // Built directly after signIn, without coming from the card list.
        AccountBankCardAddActivity add = Robolectric.buildActivity(AccountBankCardAddActivity.class).setup().get();
        EditText number = add.findViewById(R.id.account_bank_card_no);
        EditText phone = add.findViewById(R.id.account_bank_card_phone);
        TextView bank = add.findViewById(R.id.account_bank_card_type);
        View button = add.findViewById(R.id.account_bank_card_button);
        ((EditText) add.findViewById(R.id.account_bank_card_name)).setText("李四");
        number.setText("62220");
        // Five digits are too few to look up a bank, so the field stays empty; six unknown leading
        // digits give "无法识别" instead.
        assertEquals("", bank.getText().toString());
        number.setText("9999991234567890");
        assertEquals("无法识别", bank.getText().toString());
        button.performClick();
        assertEquals("暂不支持该银行卡号，请更换后再试！", ShadowToast.getTextOfLatestToast());

        number.setText("6228481234567890");
        assertEquals("中国农业银行-金穗通宝卡", bank.getText().toString());
        bind(add);
        // Once the bank is supported, the missing phone number is the next refusal.
        assertEquals("请输入预留电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        button.performClick();
        // The button is enabled again once the request has ended, yet the screen stays open.
        waitFor(button::isEnabled);
        assertFalse(add.isFinishing());
    }

    /**
     * Withdrawal: without a card the button does nothing and the empty row leads to adding one;
     * below 10 is refused; a card picked from the list is the one the money goes to.
     */
    @Test
    public void withdrawalNeedsCardAndMinimum() {
        signIn("13800000003", "abc12345");
        ExtractActivity empty = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        // Account 3 has a balance but no card, so the card row offers to add one.
        waitFor(() -> texts(root(empty)).contains("可提现余额 56.80 元"));
        ((EditText) empty.findViewById(R.id.extract_bank_input)).setText("20");
        click(root(empty), "确认提现");
        // With no card, the confirm button neither toasts nor submits.
        assertNull(ShadowToast.getTextOfLatestToast());
        click(root(empty), "请添加银行卡");
        next(AccountBankCardAddActivity.class);

        // Signing in again switches the test to account 1, which has two cards.
        signIn("13800000001", "123456");
        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        View screen = root(extract);
        waitFor(() -> texts(screen).contains("中国工商银行(5678)"));
        EditText amount = extract.findViewById(R.id.extract_bank_input);
        amount.setText("5");
        click(screen, "确认提现");
        assertEquals("单次提现金额不得小于10元", ShadowToast.getTextOfLatestToast());

        click(screen, "中国工商银行(5678)");
        // Tapping the chosen card opens the card list for picking, and in this mode it has no add
        // row.
        AccountBankCardActivity cards = next(AccountBankCardActivity.class);
        View list = cards.findViewById(R.id.account_bank_card_item);
        settle(() -> texts(list).contains("招商银行 储蓄卡"));
        assertFalse(texts(list).contains("+ 添加银行卡"));
        click(list, "招商银行 储蓄卡");
        back(extract, cards);
        // Picking a card returns it, and the screen shows it with its last four digits.
        assertTrue(texts(screen).contains("招商银行(5566)"));
        amount.setText("20");
        click(screen, "确认提现");
        waitFor(() -> "提现申请已提交！".equals(ShadowToast.getTextOfLatestToast()));
        ExtractRecordActivity records = Robolectric.buildActivity(ExtractRecordActivity.class).setup().get();
        waitFor(() -> texts(root(records)).contains("20.00"));
        click(root(records), "20.00");
        // The new 20.00 withdrawal is recorded against the picked card and is still under review.
        assertTrue(texts(root(next(ExtractRecordDetailActivity.class))).containsAll(List.of("招商银行(5566)", "审核中")));
    }
}
