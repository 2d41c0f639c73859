package camera.video;

/**
 * The recorder's configuration.
 */
public final class RecorderConfig {
}
