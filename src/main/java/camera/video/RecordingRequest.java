/*
 * Mutable flags for one recording. finalizeReason stays null until finalizePendingRecording sets
 * it.
 */
package camera.video;

/**
 * One recording: whether it started, paused or not, and the reason it was finalized with.
 */
public final class RecordingRequest {
    public boolean started;
    public boolean startedPaused;
    public Integer finalizeReason;
}
