/*
 * Shows a privacy-policy prompt: a dialog that cannot be cancelled by the back key or an outside
 * touch, holding a web page and agree, disagree and back controls. The constructor builds and
 * shows it at once: initView inflates the layout, initWeb configures the WebView and starts
 * loading, and initClick routes every tap to onClick. Agreeing saves the string "agree" under the
 * key "agree" and closes the dialog; disagreeing closes it and opens AgreeDialog. The back arrow
 * shows only while the WebView has history, and this is rechecked after every finished page.
 */
package com.galvenex.happylife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.SharedUtils;

/**
 * 隐私政策
 */
public class HideDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View view;

    private WebView web;
    private TextView tvAgree, tvNoAgree;
    private ImageView ivBack;

    public HideDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.mytDialog);
        dialog.setCancelable(false);
        // Must run before setContentView, because initView is what assigns view; with the order
        // swapped the dialog would get a null content view.
        initView();
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 加载布局,设置样式
     */
    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_hide, null);
        web = (WebView) view.findViewById(R.id.web);
        tvAgree = (TextView) view.findViewById(R.id.tv_agree);
        tvNoAgree = (TextView) view.findViewById(R.id.tv_no_agree);
        // Found before initWeb runs, since the page-finished callback set up there toggles this
        // arrow.
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        initWeb();
        initClick();
    }

    private void initClick() {
        tvAgree.setOnClickListener(this);
        tvNoAgree.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initWeb() {
        WebSettings ws = web.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportZoom(true);// 支持缩放
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setAllowFileAccess(true);// 启用或禁止WebView访问文件数据
        ws.setUseWideViewPort(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDefaultTextEncodingName("UTF-8");// 设置编码格式,默认为UTF-8
        ws.setBlockNetworkImage(false);

        web.setInitialScale(100);
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            web.getSettings().setLoadsImagesAutomatically(false);
        } else {
            web.getSettings().setLoadsImagesAutomatically(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        web.setWebChromeClient(new WebChromeClient() {
        });
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {//网页加载完成

                super.onPageFinished(view, url);
                Logger.e(" 加载网址  " + url);
                // Rechecked on every finished load: on the first page there is no history, so the
                // arrow stays hidden, and after following one link it appears.
                if (web.canGoBack()) {
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    ivBack.setVisibility(View.GONE);
                }
            }
        });
        web.loadUrl("https://privacy.example/DockingApphui.html?flag=prompt");//隐私协议
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Goes back one page only when history exists.
                if (web.canGoBack()) {
                    web.goBack();
                }
                break;
            case R.id.tv_agree://同意
                // Only this button writes the flag; disagreeing and back leave it unset.
                SharedUtils.setStringPrefs(context, "agree", "agree");
                closeDialog();
                break;
            case R.id.tv_no_agree://不同意
                closeDialog();
                // The new dialog uses the same context and is created after this one is dismissed,
                // so the two are not shown together.
                new AgreeDialog(context);
                break;
        }

    }


    /**
     * 关闭Dialog
     */
    public void closeDialog() {
        dialog.dismiss();
    }
}
