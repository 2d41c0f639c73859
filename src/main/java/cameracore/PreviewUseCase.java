/*
 * A use case whose type is always PREVIEW, with no further state.
 */
package cameracore;

import combination.UseCaseType;

public final class PreviewUseCase extends BaseUseCase {
    public PreviewUseCase() {
        super(UseCaseType.PREVIEW);
    }
}
