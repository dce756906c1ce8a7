/*
 * Looks up five views once in the constructor and keeps them in final fields: the back and head
 * images and the nickname, phone and send-message texts.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_me: its views, found by id.
 */
public class MeActivityBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final ImageView ivHead;
    public final TextView tvNickname;
    public final TextView tvPhone;
    public final TextView tvSendMsg;

    /**
     * An id absent from root leaves its field null, so the failure shows up at first use rather
     * than here.
     */
    public MeActivityBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        ivHead = root.findViewById(R.id.iv_head);
        tvNickname = root.findViewById(R.id.tv_nickname);
        tvPhone = root.findViewById(R.id.tv_phone);
        tvSendMsg = root.findViewById(R.id.tv_send_msg);
    }
}
