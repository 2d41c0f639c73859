/*
 * Base class that keeps the recorder config and the recording handler given at construction in
 * final fields for subclasses.
 */
package camera.video;

/**
 * Keeps the recorder config and recording handler that a recorder handler works with.
 */
public abstract class RecorderHandlerBase {
    public final RecorderConfig recorderConfig;
    public final RecordingHandler handler;

    protected RecorderHandlerBase(RecorderConfig recorderConfig, RecordingHandler handler) {
        this.recorderConfig = recorderConfig;
        this.handler = handler;
    }
}
