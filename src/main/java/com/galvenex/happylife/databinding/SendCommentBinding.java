/*
 * Holds three views found once under the given root: the back view, the content field and the
 * target text.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_send_comment: its views, found by id.
 */
public class SendCommentBinding extends ViewDataBinding {
    /**
     * Typed as View, so any view class can stand at the back id.
     */
    public final View back;
    public final EditText etContent;
    public final TextView tvTarget;

    public SendCommentBinding(View root) {
        super(root);
        back = root.findViewById(R.id.back);
        etContent = root.findViewById(R.id.et_content);
        tvTarget = root.findViewById(R.id.tv_target);
    }
}
