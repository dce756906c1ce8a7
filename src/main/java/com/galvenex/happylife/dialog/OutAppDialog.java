/*
 * Shows a dialog that cannot be cancelled and offers two choices. Continuing closes it and reopens
 * HideDialog; the other choice closes it and finishes the hosting screen. The dialog is built and
 * shown in the constructor.
 */
package com.galvenex.happylife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.R;

/**
 * 退出App
 */
public class OutAppDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View view;
    private TextView tvSee, tvNoAgree;

    public OutAppDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.mytDialog);
        dialog.setCancelable(false);
        initView();
        dialog.setContentView(view);
        dialog.show();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_out_app, null);
        tvNoAgree = (TextView) view.findViewById(R.id.tv_no_agree);
        tvSee = (TextView) view.findViewById(R.id.tv_see);

        initClick();
    }


    private void initClick() {
        tvSee.setOnClickListener(this);
        tvNoAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_see://继续
                closeDialog();
                // HideDialog shows itself from its constructor, so creating it is enough.
                new HideDialog(context);
                break;
            case R.id.tv_no_agree:
                closeDialog();
                ((Activity) context).finish();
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
