/*
 * Resolves seven views once from the given root: the WebView, title bar and title text, back and
 * close views, loading image and error view.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_webload: its views, found by id.
 */
public class WebloadBinding extends ViewDataBinding {
    public final View backButton;
    public final View closeButton;
    public final View errorView;
    public final ImageView loadingImage;
    public final View titleBar;
    public final TextView titleText;
    public final WebView webView;

    /**
     * No page is loaded and no visibility is changed here; the constructor only looks the views
     * up.
     */
    public WebloadBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.back_button);
        closeButton = root.findViewById(R.id.close_button);
        errorView = root.findViewById(R.id.error_view);
        loadingImage = root.findViewById(R.id.loading_image);
        titleBar = root.findViewById(R.id.title_bar);
        titleText = root.findViewById(R.id.title_text);
        webView = root.findViewById(R.id.web_view);
    }
}
