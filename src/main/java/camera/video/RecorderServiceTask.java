/*
 * A Runnable whose fixed taskType picks one of two recorder jobs. Type 0 services a pending
 * recording. It reads and updates the recorder's shared fields while holding recorder.lock, and it
 * only decides there whether to start, finalize or ignore the pending request. The chosen start or
 * finalize call runs after the lock is released. Any other type retries initialization with the
 * recorder's stored surface request and surface config, and fails with an AssertionError when no
 * request is stored.
 */
package camera.video;

import camera.SurfaceSetupRequest;
import logging.LogUtil;

public final class RecorderServiceTask implements Runnable {

    public RecorderServiceTask(Recorder recorder, int taskType) {
        this.taskType = taskType;
        this.recorder = recorder;
    }

    public final int taskType;
    public final Recorder recorder;

    @Override // java.lang.Runnable
    public final void run() {
        // Only the value 0 services a pending recording; every other value falls through to the
        // retry-initialization branch.
        switch (this.taskType) {
            case 0:
                boolean startRecordingPaused = false;
                RecordingRequest startRecording;
                RecordingRequest stopRecording;
                int reasonToStopRecording;
                // The lock covers just the decision and the clearing of pending state. The start
                // or finalize call below runs after leaving the block, so those calls are not made
                // while holding recorder.lock.
                synchronized (recorder.lock) {
                    LogUtil.debug("Recorder", "tryServicePendingRecording on state: " + recorder.state);
                    boolean paused = true;
                    startRecording = null;
                    // Only the two pending states may service a pending recording.
                    serviceCheck:
                    {
                        // For PENDING_RECORDING the flag becomes false, and for PENDING_PAUSED it
                        // stays true. Any other state leaves both requests null, so nothing happens.
                        if (recorder.state != RecorderState.PENDING_RECORDING) {
                            if (recorder.state != RecorderState.PENDING_PAUSED) {
                                reasonToStopRecording = 0;
                                stopRecording = null;
                                break serviceCheck;
                            }
                        } else {
                            paused = false;
                        }
                        // A stream state of 3 finalizes the pending recording with reason 4
                        // instead of starting it. The pending request is detached and the pending
                        // state reset inside the lock, so a second run of this task finds nothing
                        // to finalize.
                        if (recorder.streamState != 3) {
                            // An existing active recording, or a set reset flag, only logs a
                            // warning; both requests stay null and the pending recording is left
                            // in place.
                            if (recorder.activeRecording == null && !recorder.needsReset) {
                                // Without a media source, both requests stay null and the pending
                                // recording is neither started nor dropped.
                                if (recorder.mediaSource != null) {
                                    // The current state is passed along, so PENDING_PAUSED and
                                    // PENDING_RECORDING are both prepared here. The paused flag
                                    // computed above travels with the request.
                                    startRecording = recorder.preparePendingRecording(recorder.state);
                                    stopRecording = null;
                                    reasonToStopRecording = 0;
                                    startRecordingPaused = paused;
                                } else {
                                    stopRecording = null;
                                    reasonToStopRecording = 0;
                                    startRecordingPaused = paused;
                                }
                            } else {
                                LogUtil.warn("Recorder", "PendingRecording is not handled, active recording = " + recorder.activeRecording + ", need reset flag = " + recorder.needsReset);
                                reasonToStopRecording = 0;
                                stopRecording = null;
                                startRecordingPaused = paused;
                            }
                        } else {
                            stopRecording = recorder.pendingRecording;
                            recorder.pendingRecording = null;
                            recorder.resetPendingState();
                            reasonToStopRecording = 4;
                            startRecordingPaused = paused;
                        }
                    }
                }
                // The branches above set at most one of the two requests, so at most one of these
                // calls runs; when both are null the task does nothing.
                if (startRecording != null) {
                    recorder.startPendingRecording(startRecording, startRecordingPaused);
                } else if (stopRecording != null) {
                    recorder.finalizePendingRecording(stopRecording, reasonToStopRecording);
                }
                return;
            default:
                // The surface request is read from the recorder without taking its lock.
                SurfaceSetupRequest surfaceRequest = recorder.surfaceRequest;
                if (surfaceRequest != null) {
                    recorder.initializeWithSurface(surfaceRequest, recorder.surfaceConfig, false);
                    return;
                } else {
                    // The helper always throws, so the return after it is never reached.
                    RequestTask.throwAssertionError("surface request is required to retry initialization.");
                    return;
                }
        }
    }
}
