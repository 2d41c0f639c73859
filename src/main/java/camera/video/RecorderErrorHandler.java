/*
 * Passes its config and handler straight to the base constructor and adds nothing else.
 */
package camera.video;

public final class RecorderErrorHandler extends RecorderHandlerBase {
    public RecorderErrorHandler(RecorderConfig recorderConfig, RecordingHandler handler) {
        super(recorderConfig, handler);
    }
}
