/*
 * Tests ImageCaptureHandler's configuration jobs: resolving an optional feature group against what
 * a camera supports, naming the use case a feature lacks, adding a lens-facing filter, restoring
 * the flash mode after a capture, and mapping cursor names to pointer icons. Each test builds the
 * handler through the constructor for the kind it exercises. Robolectric supplies the Android
 * classes.
 */
package app.capture;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cameraconfig.CameraInfoSource;
import cameraconfig.LensFacingFilter;
import cameracore.BaseUseCase;
import cameracore.PreviewUseCase;
import cameracore.StillCaptureUseCase;
import combination.UseCaseType;
import featuregroup.ResolutionResult;
import featuregroup.Supported;
import featuregroup.Unsupported;
import features.FeatureType;
import features.GroupableFeature;
import platform.RenderView;
import requests.FeatureGroupRequest;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigJobsTest {
    private final GroupableFeature required = new GroupableFeature(FeatureType.DYNAMIC_RANGE);
    private final GroupableFeature imageFormat = new GroupableFeature(FeatureType.IMAGE_FORMAT);
    private final GroupableFeature frameRate = new GroupableFeature(FeatureType.FRAME_RATE);

    /**
     * The dynamic-range feature is always required, image format and frame rate are the optional
     * candidates in that order, and the camera reports the given set as supported.
     */
    private ResolutionResult resolve(Set<?> supported, List<BaseUseCase> useCases) {
        FeatureGroupRequest request = new FeatureGroupRequest(Set.of(required), useCases);
        // The candidates are passed as a mutable ArrayList rather than the immutable List.of.
        return new ImageCaptureHandler(0, new CameraInfoSource(supported))
                .resolveFeatureGroup(request, new ArrayList<>(List.of(imageFormat, frameRate)), 0, List.of());
    }

    @Test
    public void resolveFeatureGroupTakesTheFirstSupportedCombination() {
        List<BaseUseCase> both = List.of(new PreviewUseCase(), new StillCaptureUseCase(0));
        Set<?> all = Set.of(required, imageFormat, frameRate);
        // With everything supported and both use cases present, the full set of three features is
        // expected.
        assertEquals(all, ((Supported) resolve(all, both)).combination.features);
        // The camera lacks the frame rate: {image format} comes before {frame rate}.
        assertEquals(Set.of(required, imageFormat),
                ((Supported) resolve(Set.of(required, imageFormat), both)).combination.features);
        // Without an image capture, the image format fails the use-case check.
        assertEquals(Set.of(required, frameRate),
                ((Supported) resolve(all, List.of(new PreviewUseCase()))).combination.features);
        // When the required feature itself is unsupported, no subset helps, and the shared
        // Unsupported instance is expected.
        assertSame(Unsupported.INSTANCE, resolve(Set.of(imageFormat, frameRate), both));
    }

    @Test
    public void validateUseCasesNamesTheMissingUseCase() {
        List<BaseUseCase> video = List.of(new BaseUseCase(UseCaseType.VIDEO_CAPTURE));
        // null means a video capture alone meets the frame-rate feature's use-case needs.
        assertNull(ImageCaptureHandler.validateUseCases(frameRate, video));
        // A failed check returns an object whose requiredUseCases names the alternatives joined by
        // "or".
        assertEquals("PREVIEW or VIDEO_CAPTURE", ImageCaptureHandler.validateUseCases(
                new GroupableFeature(FeatureType.VIDEO_STABILIZATION), List.of(new StillCaptureUseCase(0))).requiredUseCases);
        assertEquals("IMAGE_CAPTURE", ImageCaptureHandler.validateUseCases(imageFormat, video).requiredUseCases);
        assertNull(ImageCaptureHandler.validateUseCases(imageFormat, List.of(new StillCaptureUseCase(0))));
    }

    @Test
    public void addLensFacingAddsAFilterForAValidFacing() {
        // Handler of kind 3 keeps its filters in a set that getDelegate exposes.
        ImageCaptureHandler handler = new ImageCaptureHandler(3);
        handler.addLensFacing(1);
        Exception e = assertThrows(IllegalArgumentException.class, () -> handler.addLensFacing(-1));
        assertEquals("The specified lens facing is invalid.", e.getMessage());
        // The rejected facing added nothing: the set still holds only the filter for facing 1.
        Set<?> filters = (Set<?>) handler.getDelegate();
        assertEquals(1, filters.size());
        assertEquals(1, ((LensFacingFilter) filters.iterator().next()).lensFacing);
    }

    @Test
    public void resetOnCompletionRestoresTheFlashModeOnlyWhenItDiffers() {
        StillCaptureUseCase useCase = new StillCaptureUseCase(2);
        ImageCaptureHandler handler = new ImageCaptureHandler(0, useCase);
        // No flash mode is locked yet, so this call must simply not fail.
        handler.resetOnCompletion();
        // The locked mode equals the use case's own mode 2, so nothing is applied, yet the lock is
        // still cleared.
        useCase.lockedFlashMode.set(2);
        handler.resetOnCompletion();
        assertNull(useCase.appliedFlashMode);
        assertNull(useCase.lockedFlashMode.get());
        // A differing locked mode 1 makes the handler apply the use case's mode 2 and clear the
        // lock.
        useCase.lockedFlashMode.set(1);
        handler.resetOnCompletion();
        assertEquals(Integer.valueOf(2), useCase.appliedFlashMode);
        assertNull(useCase.lockedFlashMode.get());
    }

    @Test
    public void setPointerIconTypeSetsTheSystemIcon() {
        RenderView view = new RenderView(RuntimeEnvironment.getApplication());
        ImageCaptureHandler handler = new ImageCaptureHandler(view);
        // Parallel arrays pair each name with the type the view's icon must have; "unknown" checks
        // the fallback for an unrecognised name.
        String[] names = {"grab", "text", "none", "resizeDownLeft", "resizeUpLeft", "unknown"};
        int[] types = {1020, 1008, 0, 1016, 1017, 1000};
        for (int i = 0; i < names.length; i++) {
            handler.setPointerIconType(names[i]);
            // The name is the assertion message, so a failure shows which cursor was wrong.
            assertEquals(names[i], types[i], view.getPointerIcon().getType());
        }
    }
}
