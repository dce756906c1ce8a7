/*
 * Shows a modal dialog with a frame animation while a request runs and dismisses it on demand.
 * httpDialog builds, starts and shows it, and cancelDialog hides it.
 */
package com.telmetra.centerself.activitys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telmetra.centerself.R;

/**
 * 网络加载动画
 */

public class HttpDialog {

    private Dialog dialog;
    private ImageView image;

    public void httpDialog(Context context) {
        dialog = new Dialog(context, R.style.testDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.my_dialog_http, null);
        dialog.setContentView(view);
        initView(view);
        dialog.show();
    }

    private void initView(View view) {
        image = (ImageView) view.findViewById(R.id.image);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
        drawable.start();
    }

    public void cancelDialog() {
        // Calling this before httpDialog does nothing, since dialog is still null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
