/*
 * Tests ImageCaptureHandler's step that turns a captured frame into JPEG. A YUV frame of format 35
 * is cropped and encoded, a frame of format 4101 is copied whole, and a frame of format 256 is
 * trimmed when the IncorrectJpegMetadataQuirk is present. Each run goes through processImageProxy
 * with a JpegInput, and every path, failures included, must close the input frame exactly once.
 */
package app.capture;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Size;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cameraconfig.QuirkSet;
import cameracore.CaptureException;
import cameracore.FramePlane;
import cameracore.FrameProxy;
import packet.ImagePacket;
import processing.JpegInput;
import utils.ExifData;

@RunWith(RobolectricTestRunner.class)
public class ImageCaptureJobsTest {
    /**
     * Counts close calls but still closes the frame, so a test can assert it was closed exactly
     * once.
     */
    static final class CountingFrame extends FrameProxy {
        int closes;

        CountingFrame(int width, int height, FramePlane... planes) {
            super(width, height, planes);
        }

        @Override
        public void close() {
            closes++;
            super.close();
        }
    }

    /**
     * A plane of width × height bytes, every byte set to value.
     */
    private static FramePlane plane(int width, int height, int value) {
        byte[] bytes = new byte[width * height];
        Arrays.fill(bytes, (byte) value);
        return new FramePlane(ByteBuffer.wrap(bytes), width, 1);
    }

    private static ImagePacket packet(FrameProxy frame, int format, Rect crop, Matrix transform) {
        // Every packet declares a size of 64×48, rotation 90 and capture result "result", so the
        // tests can check which fields pass through unchanged.
        return new ImagePacket(frame, new ExifData(null), format, new Size(64, 48), crop, 90, transform, "result");
    }

    private static ImagePacket process(QuirkSet quirks, ImagePacket packet, int quality) throws Exception {
        return (ImagePacket) new ImageCaptureHandler(quirks).processImageProxy(new JpegInput(packet, quality));
    }

    @Test
    public void yuvFrameIsEncodedToTheCropAsJpeg() throws Exception {
        // Y 82, U 90, V 240 is a strong red.
        CountingFrame frame = new CountingFrame(64, 48, plane(64, 48, 82), plane(32, 24, 90), plane(32, 24, 240));
        Matrix transform = new Matrix();
        // A scale of 2 shows that the crop offset is applied after the existing transform.
        transform.setScale(2, 2);
        // The crop (8, 4, 40, 28) is 32×24, starting at (8, 4).
        ImagePacket out = process(new QuirkSet(List.of()), packet(frame, 35, new Rect(8, 4, 40, 28), transform), 90);

        byte[] jpeg = (byte[]) out.data;
        // FF D8 is the JPEG start-of-image marker.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(32, decoded.getWidth());
        assertEquals(24, decoded.getHeight());
        int pixel = decoded.getPixel(16, 12);
        // JPEG is lossy, so the colour is checked against bounds rather than exact values.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
        assertEquals(256, out.format);
        assertEquals(new Size(32, 24), out.size);
        // The crop now covers the whole output, so the rectangle starts at the origin.
        assertEquals(new Rect(0, 0, 32, 24), out.cropRect);
        assertEquals(90, out.rotationDegrees);
        Matrix expected = new Matrix(transform);
        // postTranslate by (−8, −4) moves sensor points into the cropped buffer after the original
        // scale.
        expected.postTranslate(-8, -4);
        assertEquals(expected, out.sensorToBufferTransform);
        // The rotation is carried as the Exif orientation tag, read through the new packet's
        // ExifData.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, out.exif.reader.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertEquals("result", out.cameraCaptureResult);
        assertEquals(1, frame.closes);
    }

    @Test
    public void jpegFrameIsCopiedWhole() throws Exception {
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // Position 3 checks that the copy takes the buffer from its start rather than from its
        // current position.
        buffer.position(3);
        CountingFrame frame = new CountingFrame(64, 48, new FramePlane(buffer, 0, 0));
        ImagePacket in = packet(frame, 4101, new Rect(0, 0, 64, 48), new Matrix());
        ImagePacket out = process(new QuirkSet(List.of()), in, 90);
        assertArrayEquals(bytes, (byte[]) out.data);
        // The result is a fresh array, not the buffer's backing array.
        assertNotSame(bytes, out.data);
        // All metadata objects pass through as the same instances.
        assertSame(in.exif, out.exif);
        assertEquals(4101, out.format);
        assertSame(in.size, out.size);
        assertSame(in.cropRect, out.cropRect);
        assertEquals(90, out.rotationDegrees);
        assertSame(in.sensorToBufferTransform, out.sensorToBufferTransform);
        assertEquals("result", out.cameraCaptureResult);
        assertEquals(1, frame.closes);
    }

    @Test
    public void quirkyJpegIsCutAtTheNextStartOfImage() throws Exception {
        QuirkSet quirky = new QuirkSet(List.of(new IncorrectJpegMetadataQuirk()));
        // An APP0 segment, then padding where the next marker should be, then the real image.
        byte[] padded = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 4, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        FrameProxy frame = new FrameProxy(1, 1, new FramePlane(ByteBuffer.wrap(padded), 0, 0));
        ImagePacket out = process(quirky, packet(frame, 256, new Rect(), new Matrix()), 90);
        // APP0 at offset 2 has length 4, counted from its own length bytes, so the next marker is
        // due at offset 8. Bytes 8–9 are zero, so the output starts at the next FF D8 at offset
        // 10, giving bytes 10–13.
        assertArrayEquals(Arrays.copyOfRange(padded, 10, 14), (byte[]) out.data);

        // Here the marker due at offset 8 is FF DA, so the data is kept whole even though an FF D8
        // appears later at offset 12.
        byte[] wellFormed = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 4, 0, 0,
                (byte) 0xFF, (byte) 0xDA, 0, 2, (byte) 0xFF, (byte) 0xD8};
        frame = new FrameProxy(1, 1, new FramePlane(ByteBuffer.wrap(wellFormed), 0, 0));
        out = process(quirky, packet(frame, 256, new Rect(), new Matrix()), 90);
        assertArrayEquals(wellFormed, (byte[]) out.data);
    }

    @Test
    public void failuresCloseTheFrameOnce() {
        CountingFrame frame = new CountingFrame(64, 48, plane(64, 48, 0));
        Exception e = assertThrows(IllegalArgumentException.class,
                () -> process(new QuirkSet(List.of()), packet(frame, 17, new Rect(), new Matrix()), 90));
        assertEquals("Unexpected format: 17", e.getMessage());
        assertEquals(1, frame.closes);

        CountingFrame yuv = new CountingFrame(64, 48, plane(64, 48, 82), plane(32, 24, 90), plane(32, 24, 240));
        CaptureException failed = assertThrows(CaptureException.class,
                () -> process(new QuirkSet(List.of()), packet(yuv, 35, new Rect(0, 0, 8, 8), new Matrix()), 101));
        assertEquals(1, failed.code);
        assertEquals(1, yuv.closes);
    }
}
