/*
 * Collects the holder name, card number and reserved phone number, recognises the bank from the
 * typed number, and binds the card on the server. On every change to the number field,
 * BankCardManagerKit turns the number into a string. That string is parsed into a
 * BankCardMatchingEntity, and its bank name is stored in bankName. The kit is opened in initView
 * and released in onDestroy. loadBank fetches the supported banks once, and isSupport matches
 * bankName against them to get the bank id sent with the bind request. A successful bind returns
 * RESULT_OK, which makes the card list screen reload.
 */
package com.sc.hexin.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.BankCardMatchingEntity;
import com.sc.hexin.account.entity.BankCardSupportEntity;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.BankCardManagerKit;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

import java.util.List;

/**
 * 绑定新银行卡
 */
public class AccountBankCardAddActivity extends BaseActivity implements View.OnClickListener {


    private EditText nameEditText;
    private EditText cardEditText;
    private EditText phoneEditText;
    private TextView typeTextView;
    private TextView addButton;

    //当前输入卡名
    private String bankName;

    /**
     * Supported banks from loadBank. It stays null until that request succeeds, and while it is
     * null isSupport returns null, so every bind is refused as unsupported.
     */
    private List<BankCardSupportEntity> supportEntities;

    @Override
    protected int getLayoutId() {
        return R.layout.account_bank_card_add_activity;
    }

    @Override
    protected void initView() {
        nameEditText = findViewById(R.id.account_bank_card_name);
        cardEditText = findViewById(R.id.account_bank_card_no);
        typeTextView = findViewById(R.id.account_bank_card_type);
        phoneEditText = findViewById(R.id.account_bank_card_phone);
        addButton = findViewById(R.id.account_bank_card_button);
        addButton.setOnClickListener(this);
        BankCardManagerKit.getInstance().onOpen();
        cardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String no = s.toString();
                // Fewer than 6 characters is not looked up, and any earlier recognition is
                // cleared. For example, deleting from "123456" to "12345" blanks the type label.
                if (TextUtils.isEmpty(no) || no.length() < 6) {
                    bankName = null;
                    typeTextView.setText("");
                    return;
                }
                String data = BankCardManagerKit.getInstance().getBankName(no);
                if (!TextUtils.isEmpty(data)) {
                    BankCardMatchingEntity entity = HeXinNetworkManager.getInstance()
                            .getEntity(data, BankCardMatchingEntity.class);
                    // If the lookup result cannot be parsed, bankName and the label keep their
                    // previous values.
                    if (entity == null) {
                        return;
                    }
                    bankName = entity.getBank();
                    typeTextView.setText(entity.getBank() + "-" + entity.getCardName());
                } else {
                    bankName = null;
                    typeTextView.setText("无法识别");
                }
            }
        });
        loadBank();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BankCardManagerKit.getInstance().onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_bank_card_button:
                String name = nameEditText.getText().toString();
                String cardNo = cardEditText.getText().toString();
                String phone = phoneEditText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.warn("请输入持卡人姓名");
                    return;
                }
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtil.warn("请输入卡号");
                    return;
                }
                // Checks run in the order name, card number, bank support, phone, and the first
                // failure shows its warning and stops. Support is checked before phone, so an
                // unsupported card is reported even when the phone field is empty.
                if (TextUtils.isEmpty(isSupport())) {
                    ToastUtil.warn("暂不支持该银行卡号，请更换后再试！");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.warn("请输入预留电话号码");
                    return;
                }
                ProgressManagerKit.getInstance().start(this);
                // Disabling the button blocks a second tap from sending a duplicate bind while the
                // request is running. The callback re-enables it for every response code.
                addButton.setEnabled(false);
                HeXinNetworkManager.getInstance().bindBankCardList(name, cardNo, isSupport(), phone, code -> {
                    addButton.setEnabled(true);
                    ProgressManagerKit.getInstance().close();
                    // On any other code the screen stays open with the entered values, so the user
                    // can try again.
                    if (code == HeXinContents.RESPONSE_SUCCESS) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * Returns the id of the first supported bank whose name equals bankName or contains it,
     * otherwise null. For example, bankName "Alpha" matches an entry named "Alpha Bank" through
     * contains. onClick calls this twice: once to validate and once to pass the id.
     */
    private String isSupport() {
        if (supportEntities == null || supportEntities.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(bankName)) {
            return null;
        }
        for (BankCardSupportEntity entity : supportEntities) {
            if (TextUtils.equals(entity.getName(), bankName) || entity.getName().contains(bankName)) {
                return entity.getId();
            }
        }
        return null;
    }

    private void loadBank() {
        HeXinNetworkManager.getInstance().bankCardList(new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                // The parsed list replaces supportEntities as a whole.
                supportEntities = HeXinNetworkManager.getInstance().getEntityList(object, BankCardSupportEntity.class);
            }

            @Override
            public void onError(int code) {

            }
        });
    }
}
