/*
 * Serves as the shared parent activity: it keeps one replaceable network request, receives
 * EventBus events while visible, and runs the app-update check. checkUpdate starts and binds
 * DownloadService, asks for storage write permission, then queries the update endpoint. A positive
 * reply shows either a forced dialog or an optional once-a-day dialog, and the update button hands
 * the download URL to the bound service's binder. Subclasses reuse request and cancelRequest, so
 * each new call cancels the one before it. onDestroy disposes the request, unbinds the service if
 * checkUpdate ran, and dismisses any update dialog.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.event.AddMsgEvent;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.bean.network.UpdateJson;
import com.galvenex.happylife.main.view.MessageDialog;
import com.galvenex.happylife.utils.LogUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.http.api.ApiClient;
import com.galvenex.happylife.upgrade.DownloadService;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {
    /**
     * Stays null until onServiceConnected runs, so startDownload only works after the bind started
     * in checkUpdate has connected.
     */
    private DownloadService.DownloadBinder downloadBinder;
    /**
     * Holds the last update dialog built by checkUpdate so that onDestroy can dismiss it.
     */
    private MessageDialog updateDialog;
    /**
     * Only checkUpdate sets this, so activities that never check for updates skip unbindService in
     * onDestroy.
     */
    private boolean serviceBound;
    /**
     * The single tracked RxJava subscription, public so subclasses can assign it. Every caller
     * runs cancelRequest before storing a new one, so only the latest call can still deliver
     * results.
     */
    public Disposable request;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop pairs up, so AddMsgEvent dialogs appear
        // only while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing when no request was ever made or the last one is already finished or disposed.
     */
    public void cancelRequest()
    {
        if (request!=null&&!request.isDisposed())
        {
            request.dispose();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending request stops its callbacks from touching the views of a destroyed
        // activity.
        cancelRequest();
        if (serviceBound){
            // Guarded because unbindService throws IllegalArgumentException for a connection that
            // was never bound.
            unbindService(downloadConnection);
        }
        if (updateDialog!=null)
            updateDialog.dismiss();
    }
    /**
     * EventBus calls this for each AddMsgEvent. It shows a new-message dialog whose OK button
     * closes it and acknowledges the message with the saved token, replacing any tracked request.
     */
    @Subscribe
    public void onAddMsgEvent(AddMsgEvent event)
    {
        new MessageDialog.DialogBuilder(this)
                .setMessage(getString(R.string.add_friend_invite))
                .setTitle(getString(R.string.new_msg))
                .setPositiveButton(getString(android.R.string.ok), new MessageDialog.DialogBuilder.DialogButtonListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                        cancelRequest();
                        // The work runs on the io scheduler and the result arrives on the main
                        // thread. The token defaults to an empty string when none is saved.
                        request = ApiClient.getService().acknowledgeMessage(Prefs.getString("token",""))
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Code>() {
                                    @Override
                                    public void accept(Code code) throws Exception {
                                        if (code.code.equals("1000")){

                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    }
                })
                .create()
                .show();
    }
    /**
     * Must be called on the main thread because a dialog may be shown from the result. The service
     * is started and bound first, so its binder is likely ready when the user taps update.
     */
    public void checkUpdate(){
        serviceBound = true;
        Intent intent = new Intent(this, DownloadService.class);
        // Starting the service and also binding it keeps it alive on its own terms. After
        // onDestroy unbinds, a download already running can continue, and BIND_AUTO_CREATE creates
        // the service if it is not running.
        startService(intent);
        bindService(intent,downloadConnection,BIND_AUTO_CREATE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            // Request code 1 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
        cancelRequest();
        request = ApiClient.getService().checkUpdate("1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateJson>() {
                    @Override
                    public void accept(final UpdateJson updateJson) throws Exception {
                        // Only update == 1 leads to a dialog; any other value ends the check
                        // silently.
                        if (updateJson.update==1) {
                            MessageDialog.DialogBuilder builder = new MessageDialog.DialogBuilder(BaseActivity.this);
                            // coerce == 1 picks the forced dialog, whose negative button finishes
                            // the activity; any other value gives the optional dialog.
                            if (updateJson.coerce==1){
                                // Forced update: the user can only update or close the app
                                updateDialog = builder.setMessage(TextUtils.isEmpty(updateJson.description)?"版本有重大更新了，快来体验吧":updateJson.description)
                                        .setTitle("紧急通知")
                                        .setNegativeButton("关闭应用", new MessageDialog.DialogBuilder.DialogButtonListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog) {
                                                finish();
                                            }
                                        })
                                        .setPositiveButton("更新", new MessageDialog.DialogBuilder.DialogButtonListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog) {
                                                startDownload(updateJson.download);
                                            }
                                        }).create();
                                // With outside taps ignored, the user has to choose one of the two
                                // buttons.
                                updateDialog.setCanceledOnTouchOutside(false);
                                updateDialog.show();
                            }else {
                                // Optional update: prompt at most once a day
                                int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                                int day =Prefs.getInt("day",0);
                                if (day!=nowDay){
                                    // The day is saved before the dialog is shown, so closing it
                                    // with "no" still counts as today's prompt.
                                    Prefs.putInt("day",nowDay);
                                    LogUtils.e("LOG","nowDay"+nowDay);
                                    updateDialog = builder.setMessage(TextUtils.isEmpty(updateJson.description)?"版本有更新呢，快来升级体验吧":updateJson.description)
                                            .setTitle("版本更新")
                                            .setNegativeButton("不了", new MessageDialog.DialogBuilder.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("好的，更新", new MessageDialog.DialogBuilder.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog dialog) {
                                                    startDownload(updateJson.download);
                                                }
                                            }).create();
                                    updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    updateDialog.show();
                                }
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Case 1 comes from checkUpdate. An empty grantResults array, as when the request is
        // interrupted, causes no action; a denial shows a toast and finishes the activity.
        switch (requestCode){
            case 1:
                if (grantResults.length>0&&grantResults[0]!= PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"权限拒绝将无法正常使用程序",Toast.LENGTH_SHORT).show();
                    finish();
                }
            default:;
        }
    }

    /**
     * On connect it keeps the binder for startDownload. A disconnect leaves downloadBinder
     * unchanged.
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Depends on downloadBinder having been set by onServiceConnected; before that it is null and
     * this call throws NullPointerException.
     */
    public void startDownload(String url){
        downloadBinder.startDownload(url);
    }


}
