package stub;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Stand-in for the camera, a device: hands the open preview a frame that shows a QR code of the
 * given text, as NV21 data of the preview size, so the app's own decoder reads it.
 */
public final class CameraStandIn {

    private CameraStandIn() {
    }

    public static void showCode(Activity capture, String text) throws WriterException {
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        if (camera == null) {
            throw new IllegalStateException("the camera is not open");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        ShadowCamera shadow = Shadow.extract(camera);
        shadow.invokePreviewCallback(frame);
    }
}
