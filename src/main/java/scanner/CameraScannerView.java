/*
 * Wraps the QR reader view so that decoded codes and camera stops reach callers through one
 * listener. initCamera picks the back camera with a 2000 ms autofocus interval, and
 * setOnQRCodeReadListener keeps the listener for stop notices while forwarding each read.
 */
package scanner;

import android.content.Context;
import android.graphics.PointF;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

/** The camera scanner: the QR reader on the back camera, telling its listener of each code and of each stop. */
public class CameraScannerView extends QRCodeReaderView {

    public interface OnCodeReadListener {
        void onCodeRead(String text, PointF[] points);

        void onCameraStopped();
    }

    private OnCodeReadListener listener;

    public CameraScannerView(Context context) {
        super(context);
    }

    public void initCamera() {
        setBackCamera();
        setAutofocusInterval(2000L);
    }

    public void setOnQRCodeReadListener(final OnCodeReadListener listener) {
        this.listener = listener;
        // This call takes the library's listener type, so it resolves to the inherited overload
        // and does not recurse.
        setOnQRCodeReadListener(new QRCodeReaderView.OnQRCodeReadListener() {
            @Override
            public void onQRCodeRead(String text, PointF[] points) {
                listener.onCodeRead(text, points);
            }
        });
    }

    @Override
    public void stopCamera() {
        super.stopCamera();
        // The field is null until a listener is set, so an earlier stop only stops the camera.
        if (listener != null) listener.onCameraStopped();
    }
}
