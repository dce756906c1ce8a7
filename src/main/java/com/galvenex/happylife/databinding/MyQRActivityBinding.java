/*
 * Keeps final references to five views found once under the given root: the head and QR images,
 * the toolbar, and the info and nickname texts.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_my_qr: its views, found by id.
 */
public class MyQRActivityBinding extends ViewDataBinding {
    public final ImageView ivHead;
    public final ImageView ivQr;
    public final Toolbar toolbar;
    public final TextView tvInfo;
    public final TextView tvNickname;

    /**
     * A view of another type at any of these ids throws ClassCastException while this constructor
     * runs.
     */
    public MyQRActivityBinding(View root) {
        super(root);
        ivHead = root.findViewById(R.id.iv_head);
        ivQr = root.findViewById(R.id.iv_qr);
        toolbar = root.findViewById(R.id.toolbar);
        tvInfo = root.findViewById(R.id.tv_info);
        tvNickname = root.findViewById(R.id.tv_nickname);
    }
}
