/*
 * Tells whether a use case's type is VIDEO_CAPTURE, comparing the enum constant by identity.
 */
package streams;

import cameracore.BaseUseCase;
import combination.UseCaseType;

public final class UseCaseChecks {
    private UseCaseChecks() {
    }

    public static boolean isVideoCapture(BaseUseCase useCase) {
        return useCase.type == UseCaseType.VIDEO_CAPTURE;
    }
}
