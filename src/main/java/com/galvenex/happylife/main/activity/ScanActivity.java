/*
 * QR scanning screen that hosts the zxing library's CaptureFragment with a custom layout and
 * returns the outcome to its caller as an activity result. A button switches the torch on and off,
 * with the state tracked in lightOn. Both a decoded code and a failed analysis finish with
 * RESULT_OK. The caller tells them apart by result_type: 1 comes with the decoded text, and 2 with
 * an empty string.
 */
package com.galvenex.happylife.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.galvenex.happylife.R;

/**
 * 二维码扫描的界面
 */
public class ScanActivity extends FullScreenActivity {

    private Button lightButton;
    /**
     * Starts false, so the first tap turns the torch on. The flag flips after every tap, and the
     * label shows the next action.
     */
    private boolean lightOn;

    private CaptureFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        lightButton = findViewById(R.id.open_light);
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lightOn) {
                    CodeUtils.isLightEnable(false);
                    lightButton.setText(getString(R.string.open_light));
                } else {
                    CodeUtils.isLightEnable(true);
                    lightButton.setText(getString(R.string.close_light));
                }
                lightOn = !lightOn;
            }
        });
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // 设置扫描结果的回调
        captureFragment.setAnalyzeCallback(captureCallback);
        // Puts the fragment into fl_my_container. commit is asynchronous, so scanning starts once
        // the transaction runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    /**
     * A field initializer, so it is set when the activity object is built and is never null by the
     * time onCreate hands it to the fragment.
     */
    CodeUtils.AnalyzeCallback captureCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            ScanActivity.this.setResult(RESULT_OK, resultIntent);
            ScanActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            ScanActivity.this.setResult(RESULT_OK, resultIntent);
            ScanActivity.this.finish();
        }
    };

    /**
     * Has the signature a layout onClick attribute needs and acts like pressing back.
     */
    public void onCloseClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the exit animation, so the scanner closes at once.
        overridePendingTransition(0, 0);
    }

}
