/*
 * Wraps one FeatureType. CameraUtils casts each feature of a combination to this type before
 * checking its use cases.
 */
package features;

/**
 * A feature that can be asked for in a feature group.
 */
public final class GroupableFeature {
    private final FeatureType featureType;

    public GroupableFeature(FeatureType featureType) {
        this.featureType = featureType;
    }

    public FeatureType getFeatureType() {
        return featureType;
    }
}
