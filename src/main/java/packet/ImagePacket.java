/*
 * Immutable bundle of one image's data and its metadata, handed from one processing step to the
 * next. Every field is final and is set once by the constructor.
 */
package packet;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import utils.ExifData;

/**
 * An image and what describes it. The data is a FrameProxy on input and JPEG bytes on output.
 */
public final class ImagePacket {
    /**
     * Typed as Object because its kind differs between input and output, so readers cast it.
     */
    public final Object data;
    public final ExifData exif;
    public final int format;
    public final Size size;
    public final Rect cropRect;
    public final int rotationDegrees;
    /**
     * When the data is cropped, the tests expect this transform to be shifted by the crop's
     * offset.
     */
    public final Matrix sensorToBufferTransform;
    public final Object cameraCaptureResult;

    public ImagePacket(Object data, ExifData exif, int format, Size size, Rect cropRect, int rotationDegrees,
            Matrix sensorToBufferTransform, Object cameraCaptureResult) {
        this.data = data;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.cameraCaptureResult = cameraCaptureResult;
    }
}
