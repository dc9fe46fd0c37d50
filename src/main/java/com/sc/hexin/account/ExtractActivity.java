/*
 * Runs a withdrawal from the account balance to a bank card. On start, loadData fetches the
 * withdrawal card and usable balance and shows either the card row or an empty placeholder.
 * Tapping the card row opens the saved-card picker, and tapping the placeholder opens the add-card
 * screen, after which a successful return reloads everything. The withdraw button checks the
 * amount against a minimum of 10 and the cached balance before calling the network. The fields
 * bankCardEntity and useBalance are shared by the load callback, the picker result and the button,
 * so each of them can replace what the others set.
 */
package com.sc.hexin.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.BankCardEntity;
import com.sc.hexin.account.entity.ExtractBankEntity;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

public class ExtractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for adding a new card, which triggers a full reload. Picking an existing card
     * uses COMMON_REQUEST_CODE (10) instead, so the two values must stay different.
     */
    private static final int REQUEST_CODE = 11;

    private LinearLayout bankBackground;
    private RelativeLayout emptyBackground;
    private TextView bankTextView;
    private EditText editText;
    /**
     * Null until a load returns a card or the picker returns one; the withdraw button does nothing
     * while it is null.
     */
    private ExtractBankEntity.ExtractBankCardEntity bankCardEntity;
    private TextView useTextView;
    private TextView button;
    /**
     * Comes from the last load and then drops by each withdrawal that succeeds on this screen,
     * without asking the server again.
     */
    private double useBalance;

    @Override
    protected int getLayoutId() { return R.layout.account_extract_activity; }

    @Override
    protected void initView() {
        bankBackground = findViewById(R.id.extract_bank);
        emptyBackground = findViewById(R.id.extract_empty);
        bankTextView = findViewById(R.id.extract_bank_card);
        editText = findViewById(R.id.extract_bank_input);
        useTextView = findViewById(R.id.extract_use);
        button = findViewById(R.id.extract_btn);
        // Shows a zero balance until the loadData callback writes the real one.
        useTextView.setText(String.format(getString(R.string.account_extract_usable), DecimalUtils.decimalFormat(0.0)));
        bankBackground.setOnClickListener(this);
        emptyBackground.setOnClickListener(this);
        button.setOnClickListener(this);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.extract_bank: {
                // pick one of the saved bank cards
                Intent intent = new Intent(this, AccountBankCardActivity.class);
                // AccountBankCardActivity returns the picked card under "result_data", handled as
                // COMMON_REQUEST_CODE in onActivityResult.
                intent.putExtra("request_data", true);
                startActivityForResult(intent, COMMON_REQUEST_CODE);
            } break;
            case R.id.extract_empty: {
                startActivityForResult(new Intent(this, AccountBankCardAddActivity.class), REQUEST_CODE);
            } break;
            case R.id.extract_btn: {
                // With no card, the tap is ignored without any toast.
                if (bankCardEntity == null) return;
                if (!HeXinKit.isAuth()) {
                    ToastUtil.shortToast("未实名认证，请先完成实名认证");
                    return;
                }
                if (bankCardEntity == null || bankCardEntity.getBankCardId() <= 0) {
                    ToastUtil.shortToast("请添加银行卡");
                    return;
                }
                // getMoney returns 0 for empty, malformed or unparsable input, so the next check
                // also ends silently in those cases.
                final double money = getMoney();
                if (money == 0) return;
                // For example, 9.5 is rejected here and 10 passes on to the balance check.
                if (money < 10) {
                    ToastUtil.shortToast("单次提现金额不得小于10元");
                    return;
                }
                // With a cached balance of 100, an amount of 100 is allowed and 100.01 is refused.
                if (money > useBalance) {
                    ToastUtil.shortToast("提现金额不得大于可用余额");
                    return;
                }
                // money is final so the lambda can capture it; any code other than success leaves
                // the input and the balance unchanged.
                HeXinNetworkManager.getInstance().extract(money, bankCardEntity.getBankCardId(), code -> {
                    if (code == HeXinContents.RESPONSE_SUCCESS) {
                        // The screen that launched this one gets RESULT_OK once at least one
                        // withdrawal has been accepted.
                        setResult(RESULT_OK);
                        ToastUtil.success("提现申请已提交！");
                        editText.setText("");
                        // For example, a balance of 150 and a withdrawal of 50 leave 100 on
                        // screen.
                        useBalance = useBalance - money;
                        useTextView.setText(String.format(getString(R.string.account_extract_usable), DecimalUtils.decimalFormat(useBalance)));
                    }
                });
            } break;
        }
    }

    /**
     * "12" gives 12.0, while ".5" and "12." clear the field and give 0. Text that
     * Double.parseDouble rejects is caught and also gives 0.
     */
    private double getMoney() {
        try {
            String val = editText.getText().toString();
            if (TextUtils.isEmpty(val)) return 0;
            if (val.startsWith(".") || val.endsWith(".")) {
                editText.setText("");
                return 0;
            }
            return Double.parseDouble(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or add screen changes nothing, so the current card stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COMMON_REQUEST_CODE: {
                    BankCardEntity mEntity = (BankCardEntity) data.getSerializableExtra("result_data");
                    if (mEntity == null) return;
                    // If the load found no card, a new entity is created to hold the picked one.
                    if (bankCardEntity == null) bankCardEntity = new ExtractBankEntity.ExtractBankCardEntity();
                    bankCardEntity.setBankCardId(mEntity.getId());
                    // only the last four digits of the card number are shown
                    bankCardEntity.setBankCard(mEntity.getBankCard().substring(mEntity.getBankCard().length() - 4));
                    bankCardEntity.setBankName(mEntity.getBank().getName());
                    // The text reads as the bank name followed by the last four digits in
                    // brackets.
                    bankTextView.setText(String.format("%s(%s)", bankCardEntity.getBankName(), bankCardEntity.getBankCard()));
                } break;
                case REQUEST_CODE: {
                    // A newly added card is not read from the result; the server is asked again
                    // for both the card and the balance.
                    loadData();
                } break;
            }
        }
    }

    private void loadData() {
        // The progress indicator is closed in both onSuccess and onError.
        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().getExtractBank(new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                ProgressManagerKit.getInstance().close();
                ExtractBankEntity mEntity = HeXinNetworkManager.getInstance()
                        .getEntity(data, ExtractBankEntity.class);
                if (mEntity == null) return;
                // If the server returns no card, the field becomes null and the card and
                // placeholder views keep their current visibility.
                bankCardEntity = mEntity.getBank();
                useBalance = mEntity.getUserBalance();
                if (bankCardEntity != null) {
                    emptyBackground.setVisibility(View.GONE);
                    bankBackground.setVisibility(View.VISIBLE);
                    bankTextView.setText(String.format("%s(%s)", bankCardEntity.getBankName(), bankCardEntity.getBankCard()));
                }
                useTextView.setText(String.format(getString(R.string.account_extract_usable), DecimalUtils.decimalFormat(mEntity.getUserBalance())));
            }

            @Override
            public void onError(int code) {
                ProgressManagerKit.getInstance().close();
            }
        });
    }

}
