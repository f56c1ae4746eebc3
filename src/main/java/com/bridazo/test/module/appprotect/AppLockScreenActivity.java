package com.bridazo.test.module.appprotect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The lock over a locked app. The right PIN lets the app through; a wrong one says so, keeps the
 * lock and takes a front-camera photo for the intruder selfies. Back goes to the home screen.
 */
public class AppLockScreenActivity extends HSAppCompatActivity {
    public static final String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";

    private TextView text;
    private PINIndicatorView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_pin_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_lock_title);
        setSupportActionBar(toolbar);
        text = findViewById(R.id.app_lock_pin_text);
        indicator = findViewById(R.id.app_lock_pin_indicator);
        ((PINKeyboardView) findViewById(R.id.app_lock_pin_keyboard)).typeInto(indicator);
        indicator.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                indicator.clearDigits();
                if (pin.equals(AppLockProvider.getPIN())) {
                    AppLockMonitor.pass(getIntent().getStringExtra(EXTRA_PACKAGE_NAME));
                    finish();
                } else {
                    text.setText(R.string.app_lock_wrong_pin);
                    indicator.showState(3);
                    takeIntruderPhoto();
                }
            }
        });
        showPackage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        indicator.clearDigits();
        showPackage();
    }

    private void showPackage() {
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        CharSequence label = packageName;
        try {
            label = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // the package name stands for its label
        }
        text.setText(getString(R.string.app_lock_enter_pin, label));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /** One still from the front camera into the intruder selfies, when the camera may be used. */
    private void takeIntruderPhoto() {
        if (!AccessUtils.hasPermission(Manifest.permission.CAMERA)) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Camera camera = null;
                try {
                    camera = Camera.open(id);
                    camera.setPreviewTexture(new SurfaceTexture(0));
                    camera.startPreview();
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera taken) {
                            taken.release();
                            File directory = IntruderSelfieActivity.getPhotoDirectory(AppLockScreenActivity.this);
                            directory.mkdirs();
                            try (FileOutputStream out = new FileOutputStream(new File(directory, System.currentTimeMillis() + ".jpg"))) {
                                out.write(data);
                            } catch (IOException e) {
                                // no room for the photo
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    // the camera is in use
                    if (camera != null) {
                        camera.release();
                    }
                }
                return;
            }
        }
    }
}
