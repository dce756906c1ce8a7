package com.galvenex.happylife.anewproject.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvenex.happylife.R;

/**
 * Bottom choice dialog for a new avatar, shown by its constructor. The context must be the
 * Activity that gets the answers: the camera photo comes back with request 3000 (its file is
 * getImageUri()), a gallery pick with request 3001. Without the camera permission it is asked
 * for with request 3100, and the Activity then calls openCamera().
 */
public class PhotoDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Uri imageUri;

    public PhotoDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_3_2, null);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_album).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        dialog = new Dialog(context, R.style.testDialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_camera) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 3100);
            }
        } else if (id == R.id.tv_album) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(intent, 3001);
        }
        dialog.dismiss();
    }

    /**
     * Starts the camera writing its photo to a new media store entry, whose Uri getImageUri()
     * returns afterwards.
     */
    public void openCamera() {
        imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) context).startActivityForResult(intent, 3000);
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
