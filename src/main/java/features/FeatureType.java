/*
 * The kinds a GroupableFeature can have; CameraUtils names them in its error messages.
 */
package features;

/**
 * The kinds of groupable feature. The first three need a preview or video capture use case,
 * IMAGE_FORMAT an image capture one.
 */
public enum FeatureType {
    DYNAMIC_RANGE,
    FRAME_RATE,
    VIDEO_STABILIZATION,
    IMAGE_FORMAT
}
