/*
 * Asks a version endpoint for the latest app build and, when its version code is above 25, stores
 * the download URL and release text and shows a non-cancelable prompt. Pressing download dismisses
 * the prompt, starts and binds DownloadService, and once bound passes it the stored URL and
 * unbinds at once. Pressing the other button dismisses the prompt, clears the new-version flag and
 * calls the optional DialogOk callback. The fields filled from the response must be set before
 * showDialog, because initView reads them.
 */
package com.galvenex.happylife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.upgrade.DownloadService;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View view;
    private TextView tvTitle, tvMinTitle, tvContext;
    private Button rbNoDown, rbDownload;
    private DownloadService.DownloadBinder downloadBinder;
    private DialogOk dialogOk;
    /**
     * Becomes true when a version above 25 arrives and returns to false only when the user
     * declines.
     */
    private boolean isN = false;
    /**
     * url, text, name and nameCode start empty and are filled from the response just before the
     * dialog is built.
     */
    private String url = "";
    private String text = "";
    private String name = "";
    private String nameCode = "";
    private final String APK_URL="https://app.example/Index/updateapp";

    /**
     * Only stores the context; nothing is shown until showDialog runs.
     */
    public DownloadDialog(Context mContext) {
        context = mContext;
    }

    /**
     * 显示 Dialog
     */
    private void showDialog() {
        dialog = new Dialog(context, R.style.download_style);
        view = LayoutInflater.from(context).inflate(
                R.layout.dialog_download, null);
        initView();
        initClick();
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; // 宽度
        // Integer arithmetic; for example, a 1920-pixel screen gives 1920 * 2 / 3 = 1280.
        lp.height = getH() * 2 / 3; // 高度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 加载初始化 布局
     */
    private void initView() {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMinTitle = (TextView) view.findViewById(R.id.tv_min_title);
        tvContext = (TextView) view.findViewById(R.id.tv_context);
        rbNoDown = (Button) view.findViewById(R.id.rb_no_down);
        rbDownload = (Button) view.findViewById(R.id.rb_download);
        // App name and version name are joined with no separator between them.
        tvMinTitle.setText(name+nameCode);
        tvContext.setText(text);
    }

    private void initClick() {
        rbDownload.setOnClickListener(this);
        rbNoDown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_download:
                down();
                break;
            case R.id.rb_no_down:
                dialogDismiss();
                break;
        }
    }


    /**
     * dialog 取消
     */
    private void dialogDismiss() {
        dialog.dismiss();
        isN = false;
        if (dialogOk != null)
            dialogOk.dialogOk();
    }

    /**
     * 获取屏幕的高度
     * @return
     */
    private int getH(){
        WindowManager wm = ((Activity)context).getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }
    /**
     * 获取最新版本号
     */
    private void apkHttp() {
        HttpClient client = new HttpClient();
        client.post("获取版本信息", APK_URL,
                null, new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // A literal "Error" response is ignored before any JSON parsing.
                        if (!response.equals("Error")) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(response);
                                if (object.optInt("code") == 1000) {
                                    // Only the first element of the data array is read; a missing
                                    // array throws JSONException and nothing is shown.
                                    JSONObject jData = object.getJSONArray("data").getJSONObject(0);
                                    String s_code = jData.optString("version_code");
                                    Logger.e("  s_code=  "+s_code);
                                    int version_code = Integer.parseInt(s_code);
                                    Logger.e("  version_code=  "+version_code);
                                    // The comparison is strict: for example, 26 shows the dialog,
                                    // while 25 or lower does nothing.
                                    if (version_code > 25) {
                                        isN = true;
                                        url = jData.optString("version_add");
                                        text = jData.optString("update_count");
                                        // Unlike the other fields, which use optString and default
                                        // to empty, getString throws if app_name is missing, so
                                        // the dialog is not shown.
                                        name=jData.getString("app_name");
                                        nameCode = jData.optString("version_name");
                                        showDialog();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * 是否有新版本
     * @return
     */
    public boolean isN() {
        return isN;
    }

    public void setDialogOk(DialogOk dialogOk) {
        this.dialogOk = dialogOk;
    }


    /**
     * The service is started and not only bound, so by standard Android rules it keeps running
     * after the connection unbinds.
     */
    private void down(){

            dialog.dismiss();
            Intent startIntent = new Intent(context, DownloadService.class);
            context.startService(startIntent);
            context.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }
    /**
     * When the binder arrives it casts it to DownloadBinder, starts the download with the stored
     * url, and unbinds right away; the started service carries on with the download alone.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
            downloadBinder.startDownload(url);
            context.unbindService(serviceConnection);
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };
    /**
     * Callback the host can set to learn that the user declined the update.
     */
    public interface DialogOk {
        void dialogOk();
    }
}
