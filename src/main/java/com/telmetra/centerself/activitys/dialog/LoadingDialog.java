package com.telmetra.centerself.activitys.dialog;

import android.app.Dialog;
import android.content.Context;

import com.telmetra.centerself.R;

/**
 * 网络加载, shown with show() and closed with dismiss()
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.testDialog);
        setContentView(R.layout.my_dialog_http);
    }
}
