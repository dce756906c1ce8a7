/*
 * Has no layout of its own. It opens the system picker when created, turns the chosen content Uri
 * into a file path through DisplayUtils, optionally crops, and finishes with the result. The crop
 * step writes a new JPEG into the cache directory and returns that file's path in place of the
 * original.
 */
package com.galvenex.happylife.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galvenex.happylife.utils.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择图片: picks a picture from the gallery and returns its path in "imagePath"; with "isCrop"
 * the path is of a square cut from its middle.
 */
public class ChoosePhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After a recreation the picker is already open, and its
        // result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a crop that returns null, finishes without setResult, so the caller gets
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            String path = DisplayUtils.getPathFromUri(this, data.getData());
            if (getIntent().getBooleanExtra("isCrop", false)) {
                path = crop(path);
            }
            if (path != null) {
                setResult(RESULT_OK, new Intent().putExtra("imagePath", path));
            }
        }
        finish();
    }

    private String crop(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // The square takes the shortest side and is centred on the longer one: a 4000x3000 picture
        // gives a 3000 square starting at x 500, y 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        // The timestamped name makes each crop a new file in the cache directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
