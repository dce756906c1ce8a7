/*
 * The check runs in steps. isUpdate posts to the endpoint and parses the reply, showDialog offers
 * the newer version, and onClick dismisses the dialog and, for download, calls down. The url field
 * links these steps: it is written when a newer version is found and read when the service
 * connects. The held Context serves the dialog, the toasts and the service calls.
 */
package com.galvenex.happylife.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenex.happylife.BuildConfig;
import com.galvenex.happylife.R;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.upgrade.DownloadService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新: asks the server for the newest version and offers a newer one for download.
 */
public class UpdateDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    /**
     * Empty until a reply reports a newer version. It is set before showDialog runs, so down()
     * always has the url by the time the button can be pressed.
     */
    private String url = "";
    private final String APK_URL = "https://app.example/Index/updateapp";

    private UpdateDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on each call, so url and dialog never carry over from one check to
     * the next.
     */
    public static UpdateDialog getInstance(Context context) {
        return new UpdateDialog(context);
    }

    /**
     * @param isShow true when the user asked (About screen): then "no update" and network errors
     *               are told too; false checks silently
     */
    public void isUpdate(final boolean isShow) {
        // Posts with no parameters (null). The listener first treats a response equal to Error as
        // a failed request, before any JSON parsing.
        new HttpClient().post("获取版本信息", APK_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response.equals("Error")) {
                    if (isShow)
                        MyToast.toastNetworkError(context);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code 1000 is acted on. Any other code ends the check silently, even
                    // when isShow is true.
                    if (object.optInt("code") == 1000) {
                        // Reads only the first element of data. A missing or empty array throws
                        // JSONException, which is handled below like a network error.
                        JSONObject jData = object.getJSONArray("data").getJSONObject(0);
                        // optInt yields 0 when version_code is missing, so such a reply never
                        // counts as newer while the build's VERSION_CODE is positive. For example,
                        // a server value of 12 against build 11 shows the dialog, while 11 against
                        // 11 takes the no-update branch.
                        if (jData.optInt("version_code") > BuildConfig.VERSION_CODE) {
                            url = jData.optString("version_add");
                            // The title joins app_name and version_name with no separator, so Name
                            // and 2.0 give Name2.0.
                            showDialog(jData.optString("app_name") + jData.optString("version_name"),
                                    jData.optString("update_count"));
                        } else if (isShow) {
                            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is reported as a network error, and only when the user
                    // asked for the check.
                    if (isShow)
                        MyToast.toastNetworkError(context);
                }
            }
        });
    }

    /**
     * Each call builds a fresh Dialog and stores it in the field that onClick dismisses.
     */
    private void showDialog(String name, String text) {
        dialog = new Dialog(context, R.style.download_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        ((TextView) view.findViewById(R.id.tv_min_title)).setText(name);
        ((TextView) view.findViewById(R.id.tv_context)).setText(text);
        // Both buttons share this object as their listener, and onClick tells them apart by id.
        view.findViewById(R.id.rb_download).setOnClickListener(this);
        view.findViewById(R.id.rb_no_down).setOnClickListener(this);
        dialog.setContentView(view);
        // Back presses cannot close the dialog, so it ends only through the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dismisses for either button first, so declining needs no branch of its own.
        dialog.dismiss();
        if (v.getId() == R.id.rb_download) {
            down();
        }
    }

    /**
     * Starts DownloadService (so the download outlives this screen) and hands it the APK url.
     */
    private void down() {
        // Starting the service before binding keeps it alive after the unbind below. A service
        // that was only bound would stop once its last client unbinds.
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownloadService.DownloadBinder) service).startDownload(url);
                // Unbinds as soon as the url is handed over, since the connection is needed only
                // for that one call.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
