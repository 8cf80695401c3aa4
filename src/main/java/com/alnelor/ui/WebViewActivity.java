/*
 * Hosts a web payment page. The URL comes from the Bundle under KEY_URL and loads in a
 * JavaScript-enabled WebView that keeps followed links inside itself and cancels loads that hit an
 * SSL error. Back is swallowed, so the close icon is the exit. Closing asks PurchaseBehavior for
 * the pay state of the OrderInfo passed under KEY_DATA and finishes the screen straight away.
 */
package com.alnelor.ui;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alnelor.bean.OrderInfo;
import com.alnelor.behavior.PurchaseBehavior;
import com.alnelor.callback.DataCallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.ToastUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

    public static final String KEY_URL = "url";

    public static final String KEY_DATA = "data";

    private WebView webContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrg_activity_pay_web);
        init();
    }

    private void init() {
        ImageView imgClose = findViewById(R.id.hrg_webview_img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        String webUrl = getBundle().getString(KEY_URL);
        webContent = findViewById(R.id.hrg_webview_web_content);
        webContent.getSettings().setJavaScriptEnabled(true);
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose SSL check fails instead of
                // proceeding.
                handler.cancel();
            }
        });
        webContent.loadUrl(webUrl);
    }

    // Back is consumed so the payment page cannot be left this way
    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void close() {
        // The launcher must have stored a Serializable OrderInfo under KEY_DATA for this cast to
        // work.
        OrderInfo info = (OrderInfo) getBundle().getSerializable(KEY_DATA);
        PurchaseBehavior.getPayState(info, new DataCallback() {
            @Override
            public void onResult(ErrorCode code, Object data) {
                if (code == ErrorCode.SUCCESS) {
                    // The callback's data is unboxed to an int; only 0 shows the success toast,
                    // and other values show nothing.
                    int pay_status = (int) data;
                    if (pay_status == 0) {
                        // Pay Success
                        ToastUtil.showWithResId(mActivity, R.string.hrg_tips_pay_success);
                    }
                }
            }
        });
        // Runs right after the query starts, without waiting for its callback.
        finish();
    }
}
