/*
 * Answers whether one camera supports a given feature combination.
 */
package cameraconfig;

import java.util.Set;

import combination.FeatureCombination;

/**
 * What one camera supports.
 */
public final class CameraInfoSource {
    private final Set<?> supportedFeatures;

    public CameraInfoSource(Set<?> supportedFeatures) {
        this.supportedFeatures = supportedFeatures;
    }

    public boolean isSupported(FeatureCombination combination) {
        // A combination counts as supported only when every one of its features is in the camera's
        // set, so an empty combination is always supported.
        return supportedFeatures.containsAll(combination.features);
    }
}
