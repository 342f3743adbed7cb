/*
 * Scans a QR code from the camera preview and returns its text to the caller as the RESULT_QR_CODE
 * extra with RESULT_OK, or accepts typed text the same way when the manual input extra equals 1.
 * The camera is opened in onResume and released in onPause, while the preview surface arrives
 * separately through the SurfaceHolder callbacks. startPreview is called from both sides and only
 * proceeds once both the camera and the holder exist, so whichever arrives second starts the
 * preview. Each preview frame goes through onPreviewFrame to the shared reader, and the first
 * successful decode finishes the activity.
 */
package com.prideren.qrcode.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.prideren.qrcode.R;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页：摄像头预览帧交给 zxing 识别二维码，识别到的文字以 RESULT_QR_CODE 返回；
 * manual_input 为 1 时还可以手动输入
 */
public class CommonCaptureActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * These intent extra keys are read in onCreate. Only the int value 1 under KEY_MANUAL_INPUT
     * makes the manual entry area visible; any other value, or a missing extra (default 0), leaves
     * it as the layout defines it.
     */
    public static final String KEY_MANUAL_INPUT = "manual_input";
    public static final String KEY_SCAN_HINT = "scan_hint_extra";
    public static final String KEY_TITLE = "title_extra";
    public static final String KEY_INPUT_HINT = "input_hint_extra";
    public static final String RESULT_QR_CODE = "result_qr_code";

    /**
     * One reader is reused for every frame. Its hints are set once in onCreate, and its state is
     * reset after each decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Non-null only between onResume and onPause; startPreview checks for null before touching it.
     */
    private Camera camera;
    /**
     * Holder of the preview surface, non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_capture);
        // Restricting the formats to QR codes stops the reader from trying other barcode types on
        // every frame. UTF-8 is the character set used to turn the payload into text.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        Intent intent = getIntent();
        String title = intent.getStringExtra(KEY_TITLE);
        String scanHint = intent.getStringExtra(KEY_SCAN_HINT);
        // An empty or missing title or hint keeps the text already in the layout.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.capture_title)).setText(title);
        }
        if (!TextUtils.isEmpty(scanHint)) {
            ((TextView) findViewById(R.id.capture_hint)).setText(scanHint);
        }
        if (intent.getIntExtra(KEY_MANUAL_INPUT, 0) == 1) {
            EditText input = findViewById(R.id.capture_input);
            input.setHint(intent.getStringExtra(KEY_INPUT_HINT));
            findViewById(R.id.capture_manual).setVisibility(View.VISIBLE);
            findViewById(R.id.capture_confirm).setOnClickListener(v -> {
                // The input is trimmed, so blank or whitespace-only input is ignored and confirm
                // does nothing until real text is typed.
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    finishWithResult(text);
                }
            });
        }
        findViewById(R.id.capture_back).setOnClickListener(v -> finish());
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the default camera each time the activity comes to the front. The preview only
        // starts here if the surface already exists; otherwise surfaceCreated starts it.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release so no frame reaches this activity after the
            // camera is gone. The field is then cleared so startPreview and a later onResume see
            // the closed state.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated, and returns early until both have
        // happened.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is read as planar YUV sized by the current preview size. The full width and
        // height are scanned, with no crop and no mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // A successful decode ends the activity, while NotFoundException just waits for the
            // next frame. The reader is reset in either case so no state carries over between
            // frames.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            finishWithResult(result.getText());
        } catch (NotFoundException e) {
            // 这一帧没有二维码，等下一帧
        } finally {
            reader.reset();
        }
    }

    private void finishWithResult(String text) {
        // Both the scan path and the manual confirm button return through here, so results always
        // arrive under the same key with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra(RESULT_QR_CODE, text));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stores the holder and tries to start the preview, in case onResume has already opened
        // the camera.
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the holder; the camera itself is stopped in onPause.
        surfaceHolder = null;
    }
}
