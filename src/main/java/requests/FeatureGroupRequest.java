/*
 * Request to resolve a feature group: the features that must all be supported and the use cases
 * they must work with, both stored as given.
 */
package requests;

import java.util.List;
import java.util.Set;

import cameracore.BaseUseCase;

public final class FeatureGroupRequest {
    public final Set<Object> requiredFeatures;
    public final List<BaseUseCase> useCases;

    public FeatureGroupRequest(Set<Object> requiredFeatures, List<BaseUseCase> useCases) {
        this.requiredFeatures = requiredFeatures;
        this.useCases = useCases;
    }
}
