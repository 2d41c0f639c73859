/*
 * Carries the resolution asked for the recorder's input surface; Recorder keeps it as its media
 * source.
 */
package camera;

import android.util.Size;

/**
 * A request for the recorder's input surface.
 */
public final class SurfaceSetupRequest {
    public final Size resolution;

    public SurfaceSetupRequest(Size resolution) {
        this.resolution = resolution;
    }
}
