/*
 * Converts a point given in preview pixels into a square region in normalized coordinates.
 */
package camera;

import android.graphics.RectF;

/**
 * Makes metering regions on a preview of the given size.
 */
public final class PointFactory {
    private final float width;
    private final float height;

    public PointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The region of that size, normalized to 0..1, centred on the point.
     */
    public RectF createPoint(float x, float y, float size) {
        // Dividing by the preview size maps the point into 0..1. For example, x 540 on width 1080
        // gives 0.5, and a size of 0.2 then spans 0.4 to 0.6. The edges are not clamped.
        float centerX = x / width;
        float centerY = y / height;
        return new RectF(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
    }
}
