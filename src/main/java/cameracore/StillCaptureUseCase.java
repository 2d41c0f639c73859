/*
 * An image capture use case that keeps a fixed flash mode, a flash mode locked for a capture in
 * progress, and the mode last applied to the camera.
 */
package cameracore;

import java.util.concurrent.atomic.AtomicReference;

import combination.UseCaseType;

/**
 * An image capture use case with its flash mode.
 */
public final class StillCaptureUseCase extends BaseUseCase {
    /**
     * The flash mode locked for a capture in progress, or null.
     */
    public final AtomicReference<Integer> lockedFlashMode = new AtomicReference<>();
    /**
     * The flash mode last applied to the camera, or null when none was.
     */
    public Integer appliedFlashMode;
    private final int flashMode;

    public StillCaptureUseCase(int flashMode) {
        super(UseCaseType.IMAGE_CAPTURE);
        this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void applyFlashMode() {
        // This boxes the fixed mode, so appliedFlashMode is non-null from the first call on.
        appliedFlashMode = flashMode;
    }
}
