package com.galvenex.happylife.main.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvenex.happylife.bean.local.Chat;
import com.galvenex.happylife.bean.network.ChatDatasJson;
import com.galvenex.happylife.main.activity.ChatActivity;
import com.galvenex.happylife.main.adapter.ChatAdapter;
import com.galvenex.happylife.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录的显示
 */
public class ChatPresenter {
    private ChatActivity activity;
    private final List<Chat> messages = new ArrayList<>();

    public ChatPresenter(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the messages in recyclerView, none until the history arrives; gives their list, to
     * which the activity adds the voice messages it records.
     */
    public List<Chat> attach(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ChatAdapter(messages));
        return messages;
    }

    /**
     * My messages (sender id = my id) go right, the friend's left; the list scrolls to the last.
     */
    public void showMessages(RecyclerView recyclerView, ChatDatasJson chatDatasJson) {
        String myId = Prefs.getString("id", "");
        messages.clear();
        for (ChatDatasJson.DataBean data : chatDatasJson.getData()) {
            messages.add(new Chat(data.getContent(), myId.equals(data.getMid()) ? 1 : 0));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scrollToPosition(messages.size() - 1);
    }
}
