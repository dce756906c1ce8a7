/*
 * Wraps the given root and resolves its ten views once in the constructor. These are the message
 * list, text entry, send and title views, plus the voice button, volume image, key image, voice
 * tips text and recording layout.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_chat: its views, found by id.
 */
public class ChatBinding extends ViewDataBinding {
    /**
     * Typed only as View, so callers can attach listeners to it but need a cast for any
     * widget-specific call.
     */
    public final View btnVoice;
    public final EditText etContent;
    public final ImageView ivKeyImg;
    public final ImageView ivVolume;
    public final View recordingLayout;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final TextView tvSend;
    public final TextView tvTitle;
    public final TextView tvVoiceTips;

    /**
     * Each lookup runs once, and the fields are final, so pointing them at another view tree takes
     * a new binding.
     */
    public ChatBinding(View root) {
        super(root);
        btnVoice = root.findViewById(R.id.btn_voice);
        etContent = root.findViewById(R.id.et_content);
        ivKeyImg = root.findViewById(R.id.iv_key_img);
        ivVolume = root.findViewById(R.id.iv_volume);
        recordingLayout = root.findViewById(R.id.recording_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        toolbar = root.findViewById(R.id.toolbar);
        tvSend = root.findViewById(R.id.tv_send);
        tvTitle = root.findViewById(R.id.tv_title);
        tvVoiceTips = root.findViewById(R.id.tv_voice_tips);
    }
}
