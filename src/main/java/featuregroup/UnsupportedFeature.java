/*
 * Pairs a feature with the text of the use cases it requires; CameraUtils builds its error message
 * from both.
 */
package featuregroup;

import features.GroupableFeature;

/**
 * A feature whose required use cases are missing from the session.
 */
public final class UnsupportedFeature {
    public final String requiredUseCases;
    public final GroupableFeature feature;

    public UnsupportedFeature(String requiredUseCases, GroupableFeature feature) {
        this.requiredUseCases = requiredUseCases;
        this.feature = feature;
    }
}
