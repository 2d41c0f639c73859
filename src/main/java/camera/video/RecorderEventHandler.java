/*
 * Passes its config and handler straight to the base constructor and adds nothing else.
 */
package camera.video;

public final class RecorderEventHandler extends RecorderHandlerBase {
    public RecorderEventHandler(RecorderConfig recorderConfig, RecordingHandler handler) {
        super(recorderConfig, handler);
    }
}
