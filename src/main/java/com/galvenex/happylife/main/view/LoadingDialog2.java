/*
 * A loading dialog that can show a text line, added next to the picture the first time a message
 * is set.
 */
package com.galvenex.happylife.main.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;

/**
 * 网络加载, with a line of text under the picture.
 */
public class LoadingDialog2 extends LoadingDialog {
    private TextView messageView;

    public LoadingDialog2(Context context) {
        super(context);
    }

    /**
     * The first call creates the TextView and adds it to the parent of the view with id image, so
     * that view must already be in the dialog's layout; later calls only change the text.
     */
    public void setMessage(String message) {
        if (messageView == null) {
            messageView = new TextView(getContext());
            ((ViewGroup) findViewById(R.id.image).getParent()).addView(messageView);
        }
        messageView.setText(message);
    }
}
