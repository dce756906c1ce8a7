package com.galvenex.happylife.main.presenter;

import android.databinding.BaseObservable;

/**
 * 个人资料: the nickname and phone the edit page shows; its binding follows each change.
 */
public class UserInfoViewModel extends BaseObservable {
    private String nickname;
    private String phone;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        notifyChange();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        notifyChange();
    }
}
