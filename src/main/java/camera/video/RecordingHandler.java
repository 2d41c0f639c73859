package camera.video;

/**
 * Handles the recorder's recordings.
 */
public final class RecordingHandler {
}
