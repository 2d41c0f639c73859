/*
 * Static helpers for sizing hash maps and for checking a feature group before it is used.
 */
package cameracore;

import app.capture.ImageCaptureHandler;
import cameraconfig.CameraInfoSource;
import combination.FeatureCombination;
import featuregroup.UnsupportedFeature;
import features.GroupableFeature;
import requests.FeatureGroupRequest;
import streams.CameraConfigException;

public final class CameraUtils {
    private CameraUtils() {
    }

    /**
     * A hash capacity that holds that many entries without resizing.
     */
    public static int mapCapacity(int expectedSize) {
        // Small sizes get one extra slot. Larger sizes are divided by the 0.75 load factor and
        // have one added; for example, 12 gives 12 / 0.75 + 1 = 17, and 2 gives 3.
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
    }

    /**
     * Throws IllegalArgumentException when a feature lacks the use case it needs, and
     * CameraConfigException when the camera does not support the combination.
     */
    public static void checkFeatureGroupSupported(CameraInfoSource cameraInfo, FeatureGroupRequest request,
            FeatureCombination combination) throws CameraConfigException {
        // The use cases are checked for every feature first, so a missing use case is reported
        // before camera support is asked. The first failing feature ends the check, and any
        // feature that is not a GroupableFeature throws ClassCastException.
        for (Object feature : combination.features) {
            UnsupportedFeature unsupported = ImageCaptureHandler.validateUseCases((GroupableFeature) feature, request.useCases);
            if (unsupported != null) {
                throw new IllegalArgumentException(unsupported.feature.getFeatureType() + " requires " + unsupported.requiredUseCases);
            }
        }
        if (!cameraInfo.isSupported(combination)) {
            throw new CameraConfigException("Feature combination is not supported: " + combination.features);
        }
    }
}
