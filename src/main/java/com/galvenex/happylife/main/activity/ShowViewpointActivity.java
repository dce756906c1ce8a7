/*
 * Lets the user post a text viewpoint with photos. The first photo comes from another app's share
 * (EXTRA_STREAM) or from the "imagepath" extra, more are added through ChoosePhotoActivity, and
 * all are shown in a four-column grid. On submit the photos are compressed with Luban into the
 * external cache. Once every file is ready, or compression fails, uploadHandler sends one
 * multipart upload. Both a success and a failure of that upload end in exitPage.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.bean.event.ShequRefreshEvent;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.databinding.ShowViewpointBinding;
import com.galvenex.happylife.main.adapter.PhotoAdapter;
import com.galvenex.happylife.main.view.LoadingDialog2;
import com.galvenex.happylife.main.view.dialog.ConfirmDialog;
import com.galvenex.happylife.utils.ActivityStack;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.LogUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ShowViewpointActivity extends BaseActivity implements View.OnClickListener{

  private ShowViewpointBinding binding;
  private final int requestCode = 1;
  /**
   * Photo paths shown in the grid; after setupPhotoGrid the last entry is an empty-string
   * placeholder, kept there by onActivityResult and stripped by submitViewpoint.
   */
  private List<String> imagePaths = new ArrayList<>();
  private String content;
  private PhotoAdapter photoAdapter;
  /**
   * Filled by the compression callbacks and read by uploadHandler; its size is compared with the
   * photo count to tell when every file is done.
   */
  private ArrayList<File> compressedFiles = new ArrayList<>();
  private LoadingDialog2 loadingDialog;
  private String imagePath;
  /**
   * Set when the photo came from a share, which makes exitPage ask before leaving.
   */
  private boolean fromExternalShare;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!Prefs.getBoolean("islogin", false)) {
      startActivity(new Intent(this, LoginActivity.class));
      ActivityStack.getInstance().finishActivity(this);
    }
    binding = DataBindingUtil.setContentView(this, R.layout.activity_show_viewpoint);
    Intent intent = getIntent();
    // A share intent carries the image as a content Uri, which getPathFromUri turns into a file
    // path; otherwise the caller passes a path directly.
    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
    if (uri != null) {
      imagePath = DisplayUtils.getPathFromUri(this, uri);
      fromExternalShare = true;
    } else {
      imagePath = intent.getStringExtra("imagepath");
    }
    imagePaths.add(imagePath);
    binding.cancelAction.setOnClickListener(this);
    binding.okAction.setOnClickListener(this);
    setupPhotoGrid();
  }

  /**
   * With a shared photo both dialog buttons finish this screen, but only leave_app also opens
   * MainActivity, stores indicator 1 and posts the refresh event.
   */
  public void exitPage(){
    if (fromExternalShare) {
      new ConfirmDialog(this)
          .setPositiveButton(getString(R.string.leave_app), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(Dialog dialog) {
              startActivity(new Intent(ShowViewpointActivity.this, MainActivity.class));
              Prefs.putInt("indicator", 1);
              org.greenrobot.eventbus.EventBus.getDefault().post(new ShequRefreshEvent());
              finish();
            }
          })
          .setNegativeButton(getString(R.string.return_app), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(Dialog dialog) {
              finish();
            }
          }).create()
          .show();
    } else {
      org.greenrobot.eventbus.EventBus.getDefault().post(new ShequRefreshEvent());
      finish();
    }
  }

  public void choosePhotos(){
    // The count includes the trailing placeholder, so nine photos plus the placeholder gives 10
    // and the picker is refused; at most nine real photos fit.
    if (imagePaths.size() < 10) {
      startActivityForResult(new Intent(this, ChoosePhotoActivity.class), requestCode);
    } else {
      ToastUtils.show(this, "最多只能选择九张图片");
    }
  }

  private void setupPhotoGrid() {
    GridLayoutManager manager = new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false);
    binding.photoList.setLayoutManager(manager);
    photoAdapter = new PhotoAdapter(this);
    binding.photoList.setAdapter(photoAdapter);
    // Appends the placeholder after the first photo, so the list starts as [photo, ""].
    imagePaths.add("");
    photoAdapter.setData(imagePaths);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_action:
        onBackPressed();
        break;

      case R.id.ok_action:
        submitViewpoint();
        break;
    }
  }

  private void submitViewpoint() {
    LogUtils.e("TAG",imagePaths.toString());
    // The text is formatted before the empty check, so input that formatContent turns into an
    // empty string is rejected with a toast and nothing is uploaded.
    content = DisplayUtils.formatContent(binding.contentEdit.getText().toString());
    if (TextUtils.isEmpty(content)) {
      ToastUtils.show(getString(R.string.content_not_null));
      return;
    } else {
      // Works on a copy, so removing the placeholder leaves imagePaths unchanged.
      final List<String> paths = new ArrayList<>();
      paths.addAll(imagePaths);
      paths.remove(paths.size() - 1);
      loadingDialog = new LoadingDialog2(this);
      LogUtils.e("Value",Prefs.getString("id","")+": "+content);
      loadingDialog.show();
      loadingDialog.setMessage(getString(R.string.please_wait_compress_pic));
      top.zibin.luban.Luban.with(this)
              .load(paths)
              .ignoreBy(100)
              .setTargetDir(getCachePath())
              .setCompressListener(new top.zibin.luban.OnCompressListener() {
                private boolean failed;

                @Override
                public void onSuccess(File file) {
                  compressedFiles.add(file);
                  // Example: with three photos, the upload starts on the third onSuccess.
                  if (compressedFiles.size() == paths.size()) {
                    uploadHandler.sendEmptyMessage(0);
                  }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable e) {
                  // Compression failed: upload the original images instead
                  if (failed) {
                    return;
                  }
                  // The flag stops a second failure from running the fallback again; the fallback
                  // drops any files already compressed and lists every original path, so the
                  // upload uses originals only.
                  failed = true;
                  compressedFiles.clear();
                  for (String s : paths) {
                    compressedFiles.add(new File(s));
                  }
                  uploadHandler.sendEmptyMessage(0);
                }
              }).launch();
    }
  }

  // Uploads the text and the images once they are ready
  private Handler uploadHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      // The Handler is created with no Looper during field setup, so message 0 from the
      // compression callbacks is handled on the thread that built the activity. Token and id come
      // from Prefs and default to empty strings.
      RequestBody token = RequestBody.create(
              MediaType.parse("multipart/form-data"), Prefs.getString("token", ""));
      RequestBody id = RequestBody.create(
              MediaType.parse("multipart/form-data"), Prefs.getString("id", ""));
      RequestBody content1 = RequestBody.create(MediaType.parse("multipart/form-data"), content);
      List<MultipartBody.Part> files = new ArrayList<>();
      for (File file : compressedFiles) {
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Each file becomes one "litpic[]" part named after the file, in the order compressedFiles
        // holds them.
        files.add(MultipartBody.Part.createFormData("litpic[]", file.getName(), requestBody));
      }
      loadingDialog.setMessage(getString(R.string.please_wait_show_point));
      cancelRequest();
      // The call runs on the io scheduler and its result is handled on the main thread, where the
      // loading dialog is cancelled.
      request = ApiClient.getService()
              .uploadViewpoint(token, id,content1,files)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Consumer<Code>() {
                @Override
                public void accept(Code code) throws Exception {
                  // Only response code "1000" counts as success; any other code shows the failure
                  // toast, and both paths cancel the dialog and leave the page.
                  if (code.code.equals("1000")) {
                    ToastUtils.show(getString(R.string.show_point_success));
                  } else {
                    ToastUtils.show(getString(R.string.show_point_fail));
                  }
                  loadingDialog.cancel();
                  exitPage();
                }
              }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                  ToastUtils.showError();
                  loadingDialog.cancel();
                  exitPage();
                }
              });
      return false;
    }
  });

  private String getCachePath() {
    return getExternalCacheDir().getAbsolutePath();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(0, R.anim.slide_bottom_out);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == this.requestCode && resultCode == RESULT_OK) {
      String imagePath = data.getStringExtra("imagePath");
      if (!TextUtils.isEmpty(imagePath)) {
        // Swaps the placeholder for the picked path and appends a new one, so ["a", ""] becomes
        // ["a", "b", ""], then hands the list back to the adapter.
        imagePaths.remove(imagePaths.size() - 1);
        imagePaths.add(imagePath);
        imagePaths.add("");
        photoAdapter.setData(imagePaths);
      }
    }
  }
}
