/*
 * Lists the recorder states; Recorder.STATE_SET names the two pending ones.
 */
package camera.video;

/**
 * The recorder's states. A recording asked for while configuring waits in a pending state.
 */
public enum RecorderState {
    CONFIGURING,
    PENDING_RECORDING,
    PENDING_PAUSED,
    IDLING,
    RECORDING,
    PAUSED
}
