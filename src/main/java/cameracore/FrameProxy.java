/*
 * Holds a frame's width, height and planes. After close, getPlanes returns null, while width and
 * height stay readable.
 */
package cameracore;

/**
 * A camera frame: its size and planes, held until it is closed.
 */
public class FrameProxy {
    private final int width;
    private final int height;
    private FramePlane[] planes;

    /**
     * The planes array is stored as given, not copied.
     */
    public FrameProxy(int width, int height, FramePlane... planes) {
        this.width = width;
        this.height = height;
        this.planes = planes;
    }

    public FramePlane[] getPlanes() {
        return planes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Releases the planes.
     */
    public void close() {
        planes = null;
    }
}
