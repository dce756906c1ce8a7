/*
 * Hosts the web page given in the "url" extra inside a WebView. The custom title bar is sized to
 * 8% of the screen height, with a GIF loading indicator and an error view. Links stay inside the
 * WebView, the bar shows the page title, and back steps through web history before closing. Page
 * scripts use the "Android" bridge to show toasts, to open ChoosePhotoActivity and to read the
 * chosen photo as Base64 JPEG. onActivityResult hands the path to encodeImage, which fills
 * base64Image for getImageBase64.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvenex.happylife.R;
import com.galvenex.happylife.databinding.WebloadBinding;
import com.galvenex.happylife.utils.LogUtils;
import com.galvenex.happylife.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

public class WebloadActivity extends AppCompatActivity {

    private WebloadBinding binding;
    private final int requestCode = 1;
    /**
     * Last path returned by the photo picker; empty until one is chosen.
     */
    private String selectedImagePath = "";
    /**
     * Base64 text of the last encoded photo; it stays empty until encodeImage finishes, so a page
     * that reads it too soon gets "", and a failed encode leaves the previous value in place.
     */
    private String base64Image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding= DataBindingUtil.setContentView(this, R.layout.activity_webload);
        adjustTitleBarHeight();
        bindClicks();
        setupWebView();
        String url = getIntent().getStringExtra("url");

        binding.webView.loadUrl(url);
        // Exposes JsBridge to page scripts under the name "Android", as in Android.turnPhoto().
        binding.webView.addJavascriptInterface(new JsBridge(this), "Android");
    }

    private void bindClicks() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void adjustTitleBarHeight() {
        // 取得窗口属性
        int height = (int) (((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 0.08);

        // The height is truncated to int, so a 1920-pixel-high display gives 153.6 and then 153
        // pixels; copying the existing params keeps the bar's width and changes only its height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(binding.titleBar.getLayoutParams());
        params.height  = height;
        binding.titleBar.setLayoutParams(params);
        LogUtils.e("height",height+"");
    }

    private void setupWebView() {
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, including in-WebView link navigation, loads the animated GIF
                // into loadingImage.
                Glide.with(WebloadActivity.this)
                        .asGif()
                        .load(R.mipmap.load)
                        .into(binding.loadingImage);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each URL in this WebView and returning true keeps navigation out of an
                // external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // getTitle can be null before a title is known, so an empty string is shown
                // instead.
                if (title == null) {
                    title = "";
                }
                setTitleText(title);
                binding.loadingImage.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                binding.loadingImage.setVisibility(View.GONE);
                binding.errorView.setVisibility(View.VISIBLE);
            }
        });
        WebSettings mWebSettings = binding.webView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);  //设置js可用
        mWebSettings.setSupportZoom(true);         //支持改变焦距
        mWebSettings.setBuiltInZoomControls(true); //设置支持页面缩放
        mWebSettings.setUseWideViewPort(true);     //将图片调整到适合webview的大小
        mWebSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        mWebSettings.setAppCacheEnabled(false);

    }

    @Override
    public void onBackPressed() {
        // Steps back through web history first; only with no history left does back close the
        // activity.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding.webView != null) {
            try {
                // Exceptions from destroy are printed and ignored so teardown continues.
                binding.webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // turnPhoto uses this same request code, so only a successful result from that picker is
        // encoded.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            selectedImagePath = data.getStringExtra("imagePath");
            if (!TextUtils.isEmpty(selectedImagePath)) {
                encodeImage(selectedImagePath);
            }
        }
    }

    public void encodeImage(String imagePath) {
        // Decoding and compressing run on the io scheduler; only the assignment to base64Image
        // happens on the main thread.
        Observable.just(imagePath)
                .map(new io.reactivex.functions.Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String path) throws Exception {
                        // If the file cannot be decoded, decodeFile returns null; RxJava rejects a
                        // null from map, so the error consumer shows the failure toast.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        return bitmap;
                    }
                })
                .map(new io.reactivex.functions.Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
                        // JPEG at quality 40 shrinks the payload, and NO_WRAP keeps the Base64
                        // text on one line for the page's script.
                        bitmap.compress(Bitmap.CompressFormat.JPEG,  40, baos) ;
                        baos.flush();
                        baos.close();
                        byte[] bytes = baos.toByteArray() ;
                        return Base64.encodeToString(bytes, Base64.NO_WRAP);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        base64Image = string;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show("获取Base64失败");
                    }
                });
    }

    public void setTitleText(String title) {
        binding.titleText.setText(title);
    }

    /**
     * Only methods marked JavascriptInterface can be called from page scripts. turnPhoto starts
     * the picker through the enclosing activity, and getImageBase64 returns whatever encodeImage
     * stored last, so the page has to read it after the picked photo has been encoded.
     */
    public class JsBridge {

        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void turnPhoto() {
            Intent intent = new Intent(context, ChoosePhotoActivity.class);
            startActivityForResult(intent, WebloadActivity.this.requestCode);
        }

        @JavascriptInterface
        public String getImageBase64() {
            return base64Image;
        }

    }

}
