/*
 * Lists the logged-in user's friends by nickname and opens a ChatActivity for the tapped one.
 * initData needs a stored token; it sends the token and the stored "id" and hands the friend list
 * to showFriends on the main thread. showFriends keeps the list so a tapped row can be mapped back
 * to its friend object.
 */
package com.galvenex.happylife.main.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.ChatListJson;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.main.activity.ChatActivity;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 好友: the logged-in user's friends; a tap opens the chat with one.
 */
public class MessageFragment extends BaseFragment {
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        listView = findView(R.id.lv_friends);
        // The empty view shows while the list has no adapter or no rows, which covers the
        // logged-out case.
        listView.setEmptyView(findView(R.id.tv_empty));
    }

    @Override
    protected void initData() {
        String token = Prefs.getString("token", "");
        // Without a token no request is made and the list stays empty.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ApiClient.getService().getFriends(token, Prefs.getString("id", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatListJson>() {
                    @Override
                    public void accept(ChatListJson json) throws Exception {
                        // A code other than "1000" shows nothing and no toast; only a thrown error
                        // toasts.
                        if (json.getCode().equals("1000")) {
                            showFriends(json.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError();
                    }
                });
    }

    private void showFriends(final List<ChatListJson.DataBean> friends) {
        // names is built in the same order as friends, so a row position indexes both lists.
        List<String> names = new ArrayList<>();
        for (ChatListJson.DataBean friend : friends) {
            names.add(friend.getNickname());
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole friend object goes in the "dataBean" extra, so its type must be one
                // that Intent.putExtra accepts.
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("dataBean", friends.get(position)));
            }
        });
    }
}
