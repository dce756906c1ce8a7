/*
 * Runs an in-app update: the user confirms, an APK is downloaded on a worker thread into an
 * updateApkFile folder on external storage, a dialog shows the percent, and then the package
 * installer opens. showUpdateDialog starts the chain. Its download button calls
 * showDownloadDialog, which inflates the progress views and then starts downApkRunnable. The
 * worker shares progress and isInterceptDownload with the UI thread and reports through handler
 * messages: 273 after each chunk and 546 when the download completes.
 */
package com.galvenex.happylife.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvenex.happylife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class APKUtils {

    Context context;
    /**
     * Holds the given name plus epoch seconds and ".apk"; downloading and installing both build
     * the file path from it.
     */
    private String myapkname;
    private String vername;
    private String downurl;
    private String updateFunction;
    /**
     * Set by the pause button and read by the worker loop; once it is true, the loop stops and no
     * install message is sent.
     */
    private boolean isInterceptDownload = false;
    /**
     * Holds the instance from the latest getInstance call, replaced on every call.
     */
    private static APKUtils apkUtils = null;
    /**
     * Percent from 0 to 100, written by the worker thread and read by the handler on each 273
     * message.
     */
    private int progress = 0;
    LinearLayout full;
    /**
     * Measured width in pixels of the full layout, the track along which setPos slides the percent
     * label.
     */
    int fullw;
    Activity mactivity;
    private ProgressBar progesssBar;
    private TextView progesssValue;
    private Dialog downloadDialog;

    public APKUtils(Context context, String myapkname, String vername, String downurl, String updateFunction) {
        this.isInterceptDownload = false;
        this.context = context;
        // Example: name "app" with a clock reading of 12345 seconds becomes "app12345.apk".
        this.myapkname = (myapkname + getTime() + ".apk");
        this.vername = vername;
        this.downurl = downurl;
        this.updateFunction = updateFunction;
        // The cast throws ClassCastException if the context is not an Activity.
        mactivity = (Activity)context;
    }

    /**
     * Always builds a fresh instance, so each call starts with new dialog and download state.
     */
    public static APKUtils getInstance(Context context, String myapkname, String vername, String downurl,String updateFunction) {
        apkUtils = new APKUtils(context, myapkname, vername, downurl,updateFunction);
        return apkUtils;
    }

    /**
     * Queues setPos on the label's message queue, so it runs on the UI thread after the work
     * already queued there.
     */
    private void setPosWay1() {
        progesssValue.post(new Runnable() {
            @Override
            public void run() {
                setPos();
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this object; the worker uses it to reach the views.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("LongLogTag")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Copies the shared progress into the bar, shows it as text such as "42%", and
                // then repositions the label.
                case 273:
                    Log.e("huage---------------------", progress + "wsssss");
                    progesssBar.setProgress(progress);
                    progesssValue.setText(new StringBuffer().append(progesssBar.getProgress()).append("%"));
                    setPos();
                    break;
                // Sent only after a full, unpaused download; hides the bar and opens the
                // installer.
                case 546:
                    progesssBar.setVisibility(View.INVISIBLE);
                    installApk();
                    break;
            }
        }
    };

    /**
     * Slides the percent label along the bar. Example with fullw 1000 and label width 100: at 95%
     * the margin is 950-70=880; at 98%, 980+30 exceeds 1000, so it becomes 1000-110=890; at 5%, 50
     * is under 70, so it becomes 0.
     */
    public void setPos() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progesssValue.getLayoutParams();
        int pro = progesssBar.getProgress();
        int tW = progesssValue.getWidth();
        // fullw * pro / 100 is integer division, done before the double terms are added.
        if (fullw * pro / 100 + tW * 0.3 > fullw) {
            params.leftMargin = (int) (fullw - tW * 1.1);
        } else if (fullw * pro / 100 < tW * 0.7) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = (int) (fullw * pro / 100 - tW * 0.7);
        }
        progesssValue.setLayoutParams(params);
    }

    /**
     * Cannot be cancelled, so the user must pick a button; only "download" continues, and the
     * other button just closes the dialog.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.versionUpdate);
        builder.setMessage(updateFunction);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton(R.string.talkLater, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Must run on the UI thread. The progress views are bound here, before the worker starts, so
     * the handler never sees them unset.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.versionUpdateing);
        builder.setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_update_prgress, null);
        progesssBar = (ProgressBar) v.findViewById(R.id.progesss);
        full = (LinearLayout) v.findViewById(R.id.full);
        // measure(0, 0) passes size 0 with UNSPECIFIED mode, so fullw is the layout's wanted width
        // before it is laid out.
        full.measure(0, 0);
        fullw = full.getMeasuredWidth();
        progesssValue = (TextView) v.findViewById(R.id.progesss_value);
        builder.setView(v);
        // Pausing closes the dialog and raises the flag; the worker stops after its next read,
        // keeps the partial file and skips installing.
        builder.setNegativeButton(R.string.uptatapuase, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isInterceptDownload = true;
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        // Clears any earlier pause before the thread starts, so the new download is not stopped at
        // once.
        isInterceptDownload = false;
        downloadApk();
    }

    private void downloadApk() {
        Thread downLoadThread = new Thread(downApkRunnable);
        downLoadThread.start();
    }

    private Runnable downApkRunnable = new Runnable() {
        @Override
        public void run() {
            String sdState = Environment.getExternalStorageState();
            // With storage not mounted, a hint dialog is posted to the handler's thread and
            // nothing is downloaded.
            if (! sdState.equals(Environment.MEDIA_MOUNTED)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.houseKeeperHint);
                builder.setMessage(R.string.loadHintInfo);
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // dialogs must be shown on the UI thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                });
                return;
            }
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(downurl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // This is -1 when the server gives no length; progress then stays at its last
                // value while bytes are still written.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/");
                // Creates the download folder when it does not exist yet.
                if (! file.exists()) {
                    file.mkdir();
                }
                String apkFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/" + myapkname;
                File ApkFile = new File(apkFile);
                fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                // Reads up to 1024 bytes at a time until end of stream or a pause; the flag is
                // checked after the read, so a chunk read at pause time is dropped.
                while (true) {
                    int numRead = is.read(buf);
                    if (numRead == -1 || isInterceptDownload) {
                        break;
                    }
                    count += numRead;
                    if (length > 0) {
                        // Float division keeps the fraction: 51200 of 102400 bytes gives 0.5, so
                        // progress is 50.
                        progress = (int) (((float) count / length) * 100);
                    }
                    // A new Message for each chunk, sent before the chunk is written.
                    Message message_ = new Message();
                    message_.what = 273;
                    handler.sendMessage(message_);
                    fos.write(buf, 0, numRead);
                }
                fos.close();
                if (is != null) {
                    is.close();
                }
                // Only a download that was not paused triggers installing; a paused one leaves its
                // partial file in place.
                if (! isInterceptDownload) {
                    Message message = new Message();
                    message.what = 546;
                    handler.sendMessage(message);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                showDownloadError(e.getLocalizedMessage());
            } catch (IOException e) {
                e.printStackTrace();
                showDownloadError(e.getLocalizedMessage());
            } finally {
                // Runs on every path, including after the explicit closes above; closing an
                // already closed stream has no further effect.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * Returns with no action if the file is missing.
     */
    private void installApk() {
        File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/" + myapkname);
        if (! apkFile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(new File(apkFile.getAbsolutePath())), "application/vnd.android.package-archive");
        context.startActivity(i);
        // Kills this app's own process right after starting the installer, so no code after this
        // call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        return;
    }

    /**
     * Posted to the handler, so a worker thread can call it; it skips everything if the activity
     * is finishing and closes the progress dialog before showing the error.
     */
    private void showDownloadError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mactivity.isFinishing()) {
                    return;
                }
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                new AlertDialog.Builder(context)
                        .setTitle(R.string.houseKeeperHint)
                        .setMessage(message)
                        .setPositiveButton(R.string.sure, null)
                        .show();
            }
        });
    }

    /**
     * Returns epoch seconds as a decimal string; for example, 1234567 ms gives "1234".
     */
    private String getTime() {
        long time = System.currentTimeMillis() / 1000; // 转为秒
        String str = String.valueOf(time);
        return str;
    }

}
