/*
 * Lists the user's bound bank cards in one of two modes, chosen by getFlag(false). In picker mode
 * a tapped card is returned to the caller. In management mode a tapped card opens the unbind
 * screen. A null item from the adapter starts the add-card screen, and a successful add reloads
 * the whole list. A successful unbind instead removes the remembered row locally without a new
 * request. When the TransitionView is visible, it shows a loading state until the list response
 * arrives.
 */
package com.sc.hexin.account;

import android.content.Intent;
import android.view.View;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.BankCardEntity;
import com.sc.hexin.account.view.BankCardView;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.TransitionView;

import java.util.List;

/**
 * 银行卡
 */
public class AccountBankCardActivity extends BaseActivity {

    private BankCardView cardView;
    private TransitionView transitionView;

    private final static int UNBIND_CODE = 100;//解绑请求码
    private boolean isChoose;//是否为选择银行卡模式
    /**
     * Index of the card sent to the unbind screen, so onActivityResult can remove that row. It is
     * -1 when no card index has been recorded.
     */
    private int position = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.account_bankcard_activity;
    }

    @Override
    protected void initView() {
        cardView = findViewById(R.id.account_bank_card_item);
        transitionView = findViewById(R.id.account_bank_card_transition);
        isChoose = getFlag(false);
        cardView.setFooter(!isChoose);
        cardView.setAdapterListener(((position, object) -> {
            // A null object is treated as the request to add a card. Any non-null object is cast
            // to BankCardEntity.
            if (object == null) {
                // Clearing the index means no earlier card position is carried into the add flow.
                this.position = -1;
                startActivityForResult(new Intent(this, AccountBankCardAddActivity.class), COMMON_REQUEST_CODE);
            } else {
                BankCardEntity entity = (BankCardEntity) object;
                if (isChoose) {
                    Intent intent = new Intent();
                    intent.putExtra("result_data", entity);
                    // In picker mode the selected card goes back to the caller under
                    // "result_data", and this screen closes.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    this.position = position;
                    //解绑
                    Intent intent = new Intent(this, AccountBankCardUnbindActivity.class);
                    intent.putExtra("request_data", entity);
                    startActivityForResult(intent, UNBIND_CODE);
                }
            }
        }));
        if (transitionView.isVisibility()) {
            transitionView.onLoader();
        }
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COMMON_REQUEST_CODE:
                    loadData();
                    break;
                case UNBIND_CODE:
                    //解绑成功
                    ToastUtil.success("解绑成功");
                    // Removes the row at the index saved when the unbind screen was opened, rather
                    // than reloading from the server.
                    cardView.removeItem(position);
                    break;
            }
        }
    }

    private void loadData() {
        HeXinNetworkManager.getInstance().getBankCardList(new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                if (transitionView.isVisibility()) {
                    transitionView.onSuccess();
                    // The card list is made visible 500 ms after the transition view switches to
                    // its success state.
                    cardView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cardView.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
                // setDataSource runs on every success, whether or not the transition view is
                // visible, so a reload after adding a card replaces the shown list.
                List<BankCardEntity> data = HeXinNetworkManager.getInstance().getEntityList(object, BankCardEntity.class);
                cardView.setDataSource(data);
            }

            @Override
            public void onError(int code) {
                if (transitionView.isVisibility()) {
                    transitionView.onFail();
                }
            }
        });
    }
}
