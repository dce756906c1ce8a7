package com.galvenex.happylife.databinding;

import android.databinding.Observable;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.main.presenter.UserInfoViewModel;

/**
 * Binding of layout activity_me_edit: its views, found by id, and the model whose nickname and
 * phone they show.
 */
public class MeEditActivityBinding extends ViewDataBinding {
    public final EditText etNickname;
    public final ImageView ivHead;
    public final Toolbar toolbar;
    public final TextView tvPhone;
    public final TextView tvSave;

    public MeEditActivityBinding(View root) {
        super(root);
        etNickname = root.findViewById(R.id.et_nickname);
        ivHead = root.findViewById(R.id.iv_head);
        toolbar = root.findViewById(R.id.toolbar);
        tvPhone = root.findViewById(R.id.tv_phone);
        tvSave = root.findViewById(R.id.tv_save);
    }

    /**
     * Shows the model now and again on each of its changes.
     */
    public void setModel(final UserInfoViewModel model) {
        model.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                etNickname.setText(model.getNickname());
                tvPhone.setText(model.getPhone());
            }
        });
        model.notifyChange();
    }
}
