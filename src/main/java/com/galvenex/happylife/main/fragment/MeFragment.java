/*
 * Shows the "me" tab from values saved in Prefs and routes taps to the profile editor, the QR card
 * or the collection list. The views are refreshed in onResume rather than initData, so returning
 * from login or editing shows the current values. Login state is judged only by a non-empty
 * "token", and onClick checks it before any other step.
 */
package com.galvenex.happylife.main.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.main.activity.MeEditActivity;
import com.galvenex.happylife.main.activity.MyQRActivity;
import com.galvenex.happylife.main.activity.UserCollectionActivity;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.Prefs;

/**
 * 我: the logged-in user, and the way to edit the profile, to the own QR card and to the
 * collected goods; without a login every tap opens the login.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView headView;
    private TextView nicknameView, phoneView;
    /**
     * Taken in initView, before any image is loaded, so a logged-out resume can put the layout's
     * own picture back.
     */
    private Drawable defaultHead;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        headView = findView(R.id.iv_head);
        defaultHead = headView.getDrawable();
        nicknameView = findView(R.id.tv_nickname);
        phoneView = findView(R.id.tv_phone);
        nicknameView.setOnClickListener(this);
        findView(R.id.tv_edit).setOnClickListener(this);
        findView(R.id.tv_qr).setOnClickListener(this);
        findView(R.id.tv_collect).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no token the screen shows the login prompt, clears the phone and restores the
        // default head, then stops.
        if (TextUtils.isEmpty(Prefs.getString("token", ""))) {
            nicknameView.setText("点击登录");
            phoneView.setText("");
            headView.setImageDrawable(defaultHead);
            return;
        }
        nicknameView.setText(Prefs.getString("nickname", ""));
        phoneView.setText(Prefs.getString("phone", ""));
        // The picture URL is taken from "headurl", then "avatar", then empty; with an empty result
        // no load is started.
        String head = Prefs.getString("headurl", Prefs.getString("avatar", ""));
        if (!TextUtils.isEmpty(head)) {
            DisplayUtils.loadImage(getActivity(), headView, head);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap, whatever view, opens the login screen when no token is stored.
        if (TextUtils.isEmpty(Prefs.getString("token", ""))) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // The nickname view has no case here, so with a token its tap does nothing.
        switch (v.getId()) {
            case R.id.tv_edit:
                startActivity(new Intent(getActivity(), MeEditActivity.class));
                break;
            case R.id.tv_qr:
                startActivity(new Intent(getActivity(), MyQRActivity.class));
                break;
            case R.id.tv_collect:
                startActivity(new Intent(getActivity(), UserCollectionActivity.class));
                break;
        }
    }
}
