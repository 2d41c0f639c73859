package utils;

import android.graphics.RectF;

public final class TransformHelper {
    public static final RectF NORMALIZED_RECT = new RectF(-1, -1, 1, 1);

    private TransformHelper() {
    }
}
