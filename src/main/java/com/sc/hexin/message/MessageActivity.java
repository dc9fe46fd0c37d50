/*
 * Shows a message list with two tabs, order messages and system messages, and loads each tab's
 * messages from HeXinNetworkManager into one shared list that MessageView reads. The isOrder flag
 * holds which tab is current: switchType flips it, moves the tab indicator and restarts loading.
 * loadData clears the list, shows the loading state in TransitionView, then fills the list or
 * shows the empty or failure state when the reply comes. Separately, a scroll listener repaints
 * the title bar and status bar depending on whether the content is scrolled to the top.
 */
package com.sc.hexin.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.sc.hexin.R;
import com.sc.hexin.message.entity.MessageEntity;
import com.sc.hexin.message.view.MessageView;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.statusar.StatusBarUtil;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.view.TransitionView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type codes passed to getMessageList: loadData sends MESSAGE_ORDER while the order tab is
     * current and MESSAGE_SYSTEM otherwise.
     */
    private static final int MESSAGE_SYSTEM = 2;
    private static final int MESSAGE_ORDER = 5;

    private StatusBarLayout barLayout;
    private LinearLayout orderBackground,systemBackground;
    private ImageView orderImageView,systemImageView;
    private NestedScrollView scrollView;
    private MessageView messageView;
    private TransitionView transitionView;

    /**
     * One list instance for the activity's whole life; MessageView holds this same object, and
     * loadData edits it in place with clear and addAll and then calls notifyData, so replacing the
     * list would leave the view reading a stale one.
     */
    private final List<MessageEntity> dataSource = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏，内容延伸到状态栏下方
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity;
    }

    @Override
    protected void initView() {
        this.barLayout = findViewById(R.id.message_bar);
        this.orderBackground = findViewById(R.id.message_order);
        this.systemBackground = findViewById(R.id.message_system);
        this.orderImageView = findViewById(R.id.message_order_iv);
        this.systemImageView = findViewById(R.id.message_system_iv);
        this.scrollView = findViewById(R.id.message_scroll);
        this.messageView = findViewById(R.id.message_item);
        this.transitionView = findViewById(R.id.message_transition);

        // The view receives the list itself, so later changes only need a notifyData call to show
        // up.
        this.messageView.setDataSource(this.dataSource);

        // At scrollY 0 the bar is transparent with white back, clear and title styling so it sits
        // over the page background; any positive scroll switches it to a white bar with black
        // icons and the status bar dark-theme flag set to true.
        this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY <= 0) {
                    StatusBarUtil.setStatusBarColor(MessageActivity.this, R.color.transparency);
                    StatusBarUtil.setStatusBarDarkTheme(MessageActivity.this, false);
                    barLayout.setBackgroundColor(getResources().getColor(R.color.transparency));
                    barLayout.setLeftImage(R.drawable.back_white);
                    barLayout.setRightTextColor(R.color.white);
                    barLayout.setRightImage(R.drawable.message_clear_white);
                    barLayout.setCenterTextColor(R.color.white);
                } else {
                    StatusBarUtil.setStatusBarColor(MessageActivity.this, R.color.white);
                    StatusBarUtil.setStatusBarDarkTheme(MessageActivity.this, true);
                    barLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    barLayout.setLeftImage(R.drawable.back_black);
                    barLayout.setRightTextColor(R.color.text_black);
                    barLayout.setRightImage(R.drawable.message_clear_black);
                    barLayout.setCenterTextColor(R.color.text_black);
                }
            }
        });

        // 初始化消息
        switchType();

        // 设置点击事件
        this.orderBackground.setOnClickListener(this);
        this.systemBackground.setOnClickListener(this);

        this.messageView.addItemClickListener((position,object) -> {

        });
    }

    @Override
    public void finish() {
        // Setting the result before super.finish means the starting screen gets RESULT_OK on every
        // exit that goes through finish, including the default back press.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * A tap on the tab not shown toggles isOrder; a tap on the tab already shown keeps it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.message_order:
            case R.id.message_system:
                if (this.isOrder != (id == R.id.message_order)) {
                    switchType();
                }
                break;
        }
    }

    /**
     * Starts false, so the switchType call in initView flips it to true: the order tab is shown
     * first and the first request uses MESSAGE_ORDER. onClick and both network callbacks compare
     * against this flag.
     */
    private boolean isOrder;
    /**
     * 切换消息或者订单
     */
    public void switchType(){
        // Flips isOrder and shows only the current tab's indicator; INVISIBLE rather than GONE
        // keeps the hidden indicator's space so the tabs do not shift. Every switch reloads from
        // an empty list.
        if (this.isOrder){
            this.isOrder = false;
            this.orderImageView.setVisibility(View.INVISIBLE);
            this.systemImageView.setVisibility(View.VISIBLE);
        }else {
            this.isOrder = true;
            this.systemImageView.setVisibility(View.INVISIBLE);
            this.orderImageView.setVisibility(View.VISIBLE);
        }
        loadData(true);
    }

    /**
     * With isFirst true the list is emptied and redrawn before the request, so stale rows never
     * show while loading. With false, results are appended to what is already there.
     */
    private void loadData(boolean isFirst) {
        if(isFirst) {
            dataSource.clear();
            messageView.notifyData();

            // Loading state while the list is hidden; each callback below replaces it with
            // success, empty or failure.
            transitionView.onLoader();
            messageView.setVisibility(View.GONE);
        }
        // The request type is read from isOrder when the call is made; a reply that arrives after
        // the other tab was chosen is dropped.
        boolean order = this.isOrder;
        HeXinNetworkManager.getInstance().getMessageList(order ? MESSAGE_ORDER : MESSAGE_SYSTEM, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                if (order != isOrder) {
                    return;
                }
                // A null or empty parsed list shows the empty state; the list view is hidden even
                // if rows were already present from an earlier load with isFirst false.
                List<MessageEntity> items = HeXinNetworkManager.getInstance().getEntityList(object, MessageEntity.class);
                if (items == null || items.size() == 0) {
                    messageView.setVisibility(View.GONE);
                    transitionView.onEmpty();
                    return;
                }
                // Appended onto the list emptied at the start of a first load, so after a tab
                // switch it holds only this reply.
                dataSource.addAll(items);
                transitionView.onSuccess();

                messageView.setVisibility(View.VISIBLE);
                messageView.notifyData();
            }

            @Override
            public void onError(int code) {
                if (order != isOrder) {
                    return;
                }
                // On failure the list is hidden and TransitionView shows its failure state; the
                // error code is not used.
                messageView.setVisibility(View.GONE);
                transitionView.onFail();
            }
        });
    }
}
