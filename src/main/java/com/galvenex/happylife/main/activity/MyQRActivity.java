/*
 * Shows the user's own nickname and a QR code of their stored phone number, with the stored avatar
 * drawn small at its centre. Glide loads the avatar as a bitmap. On success the avatar is cropped
 * and scaled into the centre image and also shown in the head view. On failure the QR code is
 * drawn without a centre image.
 */
package com.galvenex.happylife.main.activity;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.galvenex.happylife.R;
import com.galvenex.happylife.databinding.MyQRActivityBinding;
import com.galvenex.happylife.utils.Prefs;

public class MyQRActivity extends FullScreenActivity {

    private MyQRActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_qr);
        showUserInfo();
        loadAvatarAndQr();
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showUserInfo() {
        //在界面上显示用户信息
        binding.tvNickname.setText(Prefs.getString("nickname", ""));
        binding.tvInfo.setText("服务器没有这条数据，等待对接");
    }

    private void loadAvatarAndQr() {
        //生成二维码,每个人一张二维码
        //头像作为中心小图
        Glide.with(this).asBitmap().load(Prefs.getString("headurl", "")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width, height;
                //把上头像裁剪为方形头像
                if (resource.getWidth() <= resource.getHeight()) {
                    width = resource.getWidth();
                    height = resource.getWidth();
                } else {
                    width = resource.getHeight();
                    height = resource.getHeight();
                }
                Matrix matrix = new Matrix();
                // At this 0.2 scale, that 300x300 square becomes a 60x60 centre image inside the
                // 400x400 QR code.
                matrix.postScale(0.2f, 0.2f);
                Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, false);
                String phone = Prefs.getString("phone", "");
                // The encoded text is "phone," followed by the number, e.g. "phone,123" for a
                // stored phone of 123.
                Bitmap coderBitmap = CodeUtils.createImage("phone," + phone, 400, 400, bitmap);
                binding.ivQr.setImageBitmap(coderBitmap);
                //界面上要显示用户的头像
                binding.ivHead.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                String phone = Prefs.getString("phone", "");
                binding.ivQr.setImageBitmap(CodeUtils.createImage("phone," + phone, 400, 400, null));
            }
        });
    }
}
