/*
 * Builds and at once shows a bottom-anchored dialog that fills the window, offering two sex
 * choices and a cancel button. The constructor does all setup, so the dialog is already on screen
 * when setListener is called. The listener is looked up only at click time, so that order still
 * works. Each choice is passed to the listener as a single Chinese character, and then the dialog
 * closes.
 */
package com.galvenex.happylife.anewproject.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvenex.happylife.R;

public class SexDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View view;
    private TextView tvMan;
    private TextView tvWoman;
    private TextView tvCancel;
    private SexListener listener;

    public SexDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        // initView must run first, because initClick attaches handlers to the fields it fills.
        initClick();

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();

        // The window is sized to fill both dimensions after show, through the attributes of the
        // window now on screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.item_sex_3_1, null);
        tvMan = view.findViewById(R.id.tv_man);
        tvWoman = view.findViewById(R.id.tv_woman);
        tvCancel = view.findViewById(R.id.tv_cancel);
    }

    private void initClick() {
        tvCancel.setOnClickListener(this);
        tvMan.setOnClickListener(this);
        tvWoman.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_man:
                sex("男");
                break;
            case R.id.tv_woman:
                sex("女");
                break;
        }
    }

    /**
     * With no listener set, a choice only dismisses the dialog.
     */
    private void sex(String sex) {
        if (listener!=null){
            listener.setSex(sex);
        }
        dialog.dismiss();
    }

    public interface SexListener{
        void setSex(String str);
    }
    public void setListener(SexListener listener) {
        this.listener = listener;
    }
}
