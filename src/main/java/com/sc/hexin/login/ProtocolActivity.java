/*
 * Shows an agreement document fetched from the server in a WebView. initView reads the document
 * type from "request_data", defaulting to PROTOCOL_REGISTER, shows the progress indicator and
 * requests the document. The callback closes the indicator on both success and error, puts the
 * remarks in the bar's centre and passes the content to upDateView. upDateView turns newlines into
 * <br> and wraps the result in a minimal HTML page. The WebView is resumed, paused and destroyed
 * together with the activity.
 */
package com.sc.hexin.login;

import android.text.TextUtils;
import android.webkit.WebView;

import com.sc.hexin.R;
import com.sc.hexin.login.entity.ProtocolEntity;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;

public class ProtocolActivity extends BaseActivity {

    /**
     * These two values are what LoginCodeActivity puts in "request_data"; protocolType is passed
     * unchanged to the protocol request.
     */
    public static final int PROTOCOL_REGISTER = 2;

    public static final int PROTOCOL_PRIVATE = 6;

    private StatusBarLayout barLayout;

    private int protocolType;

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.protocol_activity;
    }

    @Override
    protected void initView() {
        barLayout = findViewById(R.id.protocol_bar);
        webView = findViewById(R.id.protocol_web);
        protocolType = getIntent().getIntExtra("request_data", PROTOCOL_REGISTER);
        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().protocol(protocolType, new OnCommonCallback() {
            @Override
            public void onSuccess(Object result) {
                ProgressManagerKit.getInstance().close();
                ProtocolEntity entity = HeXinNetworkManager.getInstance().getEntity(result, ProtocolEntity.class);
                if (entity == null) {
                    return;
                }
                barLayout.setCenterText(entity.getRemarks());
                upDateView(entity.getContent());
            }

            @Override
            public void onError(int code) {
                ProgressManagerKit.getInstance().close();
            }
        });
    }

    public void upDateView(String content) {
        // Null or empty content leaves the WebView blank.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String s = content.replace("\n", "<br>");
        s = getHtmlData(s);
        webView.loadDataWithBaseURL(null, "" + s, "text/html", "UTF-8", null);
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport fixes the width to the device and disables zooming; images are scaled to
        // full width with proportional height, and all margins are zeroed.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
