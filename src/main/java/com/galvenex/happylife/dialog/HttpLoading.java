/*
 * Shows a full-screen loading dialog with a spinning image. The constructor inflates the layout,
 * shows the dialog and then widens its window to fill the screen. The caller keeps the instance
 * and calls closeDialog when the work ends.
 */
package com.galvenex.happylife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galvenex.happylife.R;

/**
 * 网络加载
 */
public class HttpLoading {
    private Context context;
    private Dialog dialog;
    private View view;

    public HttpLoading(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        dialog.setContentView(view);
        dialog.show();
        // Window size is set after show(); width and height are both MATCH_PARENT, so the dialog
        // covers the whole screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 加载布局,设置样式
     */
    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_http_loading, null);
        ImageView ivLoad = (ImageView) view.findViewById(R.id.iv_load);
        ivLoad.setImageResource(R.mipmap.loading);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.http_laoding);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        // Replaces whatever interpolator the animation resource declares.
        loadingAnimation.setInterpolator(interpolator);

        // setAnimation attaches the animation without calling start, so it runs once the image is
        // next drawn.
        ivLoad.setAnimation(loadingAnimation);

    }


    /**
     * 关闭Dialog
     */
    public void closeDialog() {
        dialog.dismiss();
    }
}
