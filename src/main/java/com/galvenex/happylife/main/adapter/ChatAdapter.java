/*
 * Binds chat messages to TextView rows from TextHolder. The message type sets the alignment and
 * decides whether the row shows text or a voice button. Holders are recycled, so each bind resets
 * both the text and the click listener.
 */
package com.galvenex.happylife.main.adapter;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.galvenex.happylife.bean.local.Chat;

import java.io.IOException;
import java.util.List;

/**
 * 聊天记录: msgType 0 the friend's text (left), 1 my text (right), 3 my voice (right, a tap plays
 * it).
 */
public class ChatAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<Chat> messages;

    public ChatAdapter(List<Chat> messages) {
        this.messages = messages;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        final Chat chat = messages.get(position);
        // Only type 0 aligns to the start; every other type, including ones not listed, aligns to
        // the end.
        holder.textView.setGravity(chat.getMsgType() == 0 ? Gravity.START : Gravity.END);
        if (chat.getMsgType() == 3) {
            holder.textView.setText("语音 ▶");
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new player, which is released when playback completes or
                    // when loading fails.
                    final MediaPlayer player = new MediaPlayer();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    try {
                        player.setDataSource(chat.getVoiceUrl());
                        // prepare is synchronous: it returns only once the source is loaded, and
                        // then start begins playback.
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        player.release();
                    }
                }
            });
        } else {
            holder.textView.setText(chat.getContent());
            // Clears a listener that a voice message may have left on a recycled holder.
            holder.textView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
