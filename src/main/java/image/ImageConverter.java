/*
 * Turns the crop of a camera frame's YUV planes into JPEG bytes. Each pixel of the crop is
 * converted to opaque ARGB, the pixels are compressed through an Android Bitmap, and the result
 * goes through a temporary file so ExifInterface can write the orientation tag. sample reads one
 * unsigned byte from a plane using its strides, clamp keeps a channel within 0–255, and
 * orientation maps degrees to an Exif tag value. Encoding and I/O failures reach the caller as
 * CodecFailedException.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cameracore.FramePlane;
import cameracore.FrameProxy;
import codec.CodecFailedException;

public final class ImageConverter {
    private ImageConverter() {
    }

    /**
     * Encodes the crop of a YUV_420_888 frame as JPEG at the given quality, with the rotation
     * written as the Exif orientation tag.
     */
    public static byte[] yuvToJpegBytes(FrameProxy frame, Rect crop, int quality, int rotationDegrees)
            throws CodecFailedException {
        // Planes are read as Y, U, V in that order. U and V are indexed at half resolution on both
        // axes, so one chroma sample covers a 2×2 block of luma.
        FramePlane[] planes = frame.getPlanes();
        int width = crop.width();
        int height = crop.height();
        int[] colors = new int[width * height];
        // The output index is relative to the crop, but sampling uses frame coordinates. The crop
        // must lie inside the planes, or the buffer read throws IndexOutOfBoundsException, which
        // the catch below does not cover.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int row = crop.top + y;
                int column = crop.left + x;
                int luma = sample(planes[0], column, row);
                // Chroma is centred on 128. Example: Y 82, U 90, V 240 gives u −38 and v 112. Then
                // R = round(82 + 157.0) = 239, G = round(82 + 13.1 − 80.0) = 15 and B = round(82 −
                // 67.3) = 15, a strong red.
                int u = sample(planes[1], column / 2, row / 2) - 128;
                int v = sample(planes[2], column / 2, row / 2) - 128;
                // Alpha is forced to 0xFF. The shifts bind tighter than |, so each clamped channel
                // lands in its own byte.
                colors[y * width + x] = 0xFF000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344136f * u - 0.714136f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            // createBitmap rejects a zero width or height, and compress rejects a quality outside
            // 0–100, both with IllegalArgumentException; the catch turns either into
            // CodecFailedException.
            Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg)) {
                // A false return from compress is a failure without an exception, so the cause
                // passed is null.
                throw new CodecFailedException("Bitmap failed to encode JPEG.", null);
            }
            // ExifInterface saves attributes only through a file path.
            File file = File.createTempFile("frame", ".jpg");
            try {
                Files.write(file.toPath(), jpeg.toByteArray());
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation(rotationDegrees)));
                exif.saveAttributes();
                // saveAttributes rewrote the file in place, so reading it back yields the JPEG
                // carrying the orientation tag.
                return Files.readAllBytes(file.toPath());
            } finally {
                // Runs whether the Exif step succeeds or throws, so the temporary file is removed
                // on every path after it was created.
                file.delete();
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new CodecFailedException("Failed to encode the image to JPEG.", e);
        }
    }

    private static int sample(FramePlane plane, int x, int y) {
        // The index is row times row stride plus column times pixel stride. Masking with 0xFF
        // turns the signed byte into 0–255.
        return plane.getBuffer().get(y * plane.getRowStride() + x * plane.getPixelStride()) & 0xFF;
    }

    private static int clamp(float value) {
        // Rounds to the nearest integer, then clamps: 238.8 becomes 239, −3 becomes 0 and 300
        // becomes 255.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Any value other than 90, 180 or 270 maps to ORIENTATION_NORMAL, including 0, negative angles
     * and 360.
     */
    private static int orientation(int rotationDegrees) {
        switch (rotationDegrees) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
