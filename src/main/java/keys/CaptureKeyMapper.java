/*
 * Maps a camera2 capture-request key to a ConfigOption whose id is a fixed prefix followed by the
 * key's name.
 */
package keys;

import android.hardware.camera2.CaptureRequest;

import camerabase.ConfigOption;

public final class CaptureKeyMapper {
    private CaptureKeyMapper() {
    }

    public static ConfigOption toOption(CaptureRequest.Key<?> key) {
        return new ConfigOption("camera2.captureRequest.option." + key.getName());
    }
}
