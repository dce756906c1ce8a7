/*
 * QR scanner screen. It places a scanning fragment in the container and waits for its analysis
 * callback. A result opens DialogUtil's dialog, and a failed read starts a new scan. While it is
 * alive, the activity registers itself with CapitureService and clears that entry in onDestroy.
 */
package com.galvenex.happylife.activity.main.thirdparty;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.service.CapitureService;
import com.galvenex.happylife.utils.DialogUtil;

/**
 * QR scanner of the home page. A scanned code is shown in DialogUtil's dialog: confirming opens
 * a link in MyWebViewActivity (other text just closes the scanner), cancelling scans again
 * through startSurface(), which DialogUtil reaches via CapitureService.
 */
public class CapitureActivity extends FragmentActivity {
    private Button lightButton;
    private boolean lightOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // This lets DialogUtil reach the activity through CapitureService and call startSurface;
        // the entry is cleared again in onDestroy.
        CapitureService.getInstant().setActivity(this);
        lightButton = findViewById(R.id.open_light);
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flashlight state.
                lightOn = !lightOn;
                CodeUtils.isLightEnable(lightOn);
                // The label shows the action the next tap will perform.
                lightButton.setText(lightOn ? R.string.close_light : R.string.open_light);
            }
        });
        startSurface();
    }

    /**
     * Starts a new scan in the camera area.
     */
    public void startSurface() {
        // Each scan uses a new fragment. replace takes the previous one out of the container.
        CaptureFragment captureFragment = new CaptureFragment();
        // The camera area is drawn from the my_camera layout.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(captureCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    CodeUtils.AnalyzeCallback captureCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, final String result) {
            DialogUtil.getDialog(CapitureActivity.this, result, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // startsWith("http") also matches https links. Other text is not opened.
                    if (result.startsWith("http")) {
                        Intent intent = new Intent(CapitureActivity.this, MyWebViewActivity.class);
                        intent.putExtra("title", "扫描结果");
                        intent.putExtra("shareurl", result);
                        startActivity(intent);
                    }
                    // The scanner closes after confirming, whether or not a link was opened.
                    finish();
                }
            });
        }

        @Override
        public void onAnalyzeFailed() {
            // A read that fails starts a new scan at once, without showing anything to the user.
            startSurface();
        }
    };

    /**
     * Close button of the layout.
     */
    public void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registration is cleared, so CapitureService no longer refers to the closed activity.
        CapitureService.getInstant().setActivity(null);
    }
}
