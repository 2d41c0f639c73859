/*
 * Describes one image plane by its buffer, the bytes between rows and the bytes between
 * neighbouring pixels. For example, pixel (x, y) starts at y * rowStride + x * pixelStride.
 */
package cameracore;

import java.nio.ByteBuffer;

/**
 * One plane of a FrameProxy.
 */
public final class FramePlane {
    private final ByteBuffer buffer;
    private final int rowStride;
    private final int pixelStride;

    public FramePlane(ByteBuffer buffer, int rowStride, int pixelStride) {
        this.buffer = buffer;
        this.rowStride = rowStride;
        this.pixelStride = pixelStride;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getRowStride() {
        return rowStride;
    }

    public int getPixelStride() {
        return pixelStride;
    }
}
