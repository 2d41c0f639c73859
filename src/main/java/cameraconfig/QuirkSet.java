/*
 * Keeps its own copy of a device's quirk list and finds the JPEG metadata quirk in it.
 */
package cameraconfig;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import java.util.ArrayList;
import java.util.List;

/**
 * The quirks of a device.
 */
public final class QuirkSet {
    private final List<Object> quirks;

    public QuirkSet(List<?> quirks) {
        // Copying means later changes to the given list do not affect this set.
        this.quirks = new ArrayList<>(quirks);
    }

    public QuirkSet(QuirkSet other) {
        this(other.quirks);
    }

    public IncorrectJpegMetadataQuirk getJpegMetadataQuirk() {
        // Returns the first matching quirk in list order, or null when there is none.
        for (Object quirk : quirks) {
            if (quirk instanceof IncorrectJpegMetadataQuirk) {
                return (IncorrectJpegMetadataQuirk) quirk;
            }
        }
        return null;
    }
}
