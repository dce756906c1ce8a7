/*
 * Shows a modal choice dialog as soon as it is constructed; the back key cannot dismiss it. Each
 * button closes this dialog and opens a follow-up: the decline button opens OutAppDialog, and the
 * other opens HideDialog.
 */
package com.galvenex.happylife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.R;

public class AgreeDialog implements View.OnClickListener {
    private Context context;
    private TextView tvSee;
    private Dialog dialog;
    private View view;
    private TextView tvNoAgree;

    /**
     * initView must run before setContentView, because view stays null until it is inflated there.
     */
    public AgreeDialog(Context mContext) {
        context=mContext;
        dialog = new Dialog(context, R.style.mytDialog);
        dialog.setCancelable(false);
        initView();
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        view = LayoutInflater.from(context).inflate(
                R.layout.dialog_agree, null);
        tvNoAgree = (TextView) view.findViewById(R.id.tv_no_agree);
        tvSee= (TextView) view.findViewById(R.id.tv_see);
        initClick();
    }

    private void initClick() {
        tvSee.setOnClickListener(this);
        tvNoAgree.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // In both branches the current dialog is dismissed before the next one is created, so the
        // two never show at the same time.
        switch (v.getId()) {
            case R.id.tv_no_agree:
                closeDialog();
                new OutAppDialog(context);
                break;
            case R.id.tv_see:
                closeDialog();
                new HideDialog(context);
                break;
        }
    }

    public void closeDialog() {
        dialog.dismiss();
    }
}
