package camera.video;

import java.util.Set;

import camera.SurfaceSetupRequest;
import logging.LogUtil;

/**
 * Runs one recorder job. Type 0 services a pending recording, and any other type retries
 * initialization with the stored surface request.
 */
public final class RecorderServiceTask implements Runnable {

    public RecorderServiceTask(Recorder recorder, int taskType) {
        this.taskType = taskType;
        this.recorder = recorder;
    }

    public final int taskType;
    public final Recorder recorder;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                Recorder recorder = this.recorder;
                boolean startRecordingScheduled = false;
                RecordingRequest startRecording;
                RecordingRequest stopRecording;
                int reasonToStopRecording;
                // State is read and pending fields are cleared under recorder.lock. The start or
                // finalize call below runs only after the lock is released.
                synchronized (recorder.lock) {
                    LogUtil.debug("Recorder", "tryServicePendingRecording on state: " + recorder.state);
                    int ordinal = recorder.state.ordinal();
                    boolean isHighQuality = true;
                    startRecording = null;
                    // Only the states with ordinal 1 and 2 may service a pending recording.
                    serviceCheck:
                    {
                        // For ordinal 1 the flag becomes false, and for ordinal 2 it stays true.
                        // Any other ordinal leaves both requests null, so nothing happens.
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                reasonToStopRecording = 0;
                                stopRecording = null;
                                break serviceCheck;
                            }
                        } else {
                            isHighQuality = false;
                        }
                        // When streamState is 3, the pending recording is taken and finalized with
                        // reason 4 instead of being started.
                        if (recorder.streamState != 3) {
                            // An active recording or a set needsReset flag leaves the pending
                            // recording untouched.
                            if (recorder.activeRecording == null && !recorder.needsReset) {
                                // Without a media source nothing is prepared, and the pending
                                // recording stays in place.
                                if (recorder.mediaSource != null) {
                                    startRecording = recorder.preparePendingRecording(recorder.state);
                                    stopRecording = null;
                                    reasonToStopRecording = 0;
                                    startRecordingScheduled = isHighQuality;
                                } else {
                                    stopRecording = null;
                                    reasonToStopRecording = 0;
                                    startRecordingScheduled = isHighQuality;
                                }
                            } else {
                                LogUtil.warn("Recorder", "PendingRecording is not handled, active recording = " + recorder.activeRecording + ", need reset flag = " + recorder.needsReset);
                                reasonToStopRecording = 0;
                                stopRecording = null;
                                startRecordingScheduled = isHighQuality;
                            }
                        } else {
                            stopRecording = recorder.pendingRecording;
                            recorder.pendingRecording = null;
                            recorder.resetPendingState();
                            Set stateSet = Recorder.STATE_SET;
                            reasonToStopRecording = 4;
                            startRecordingScheduled = isHighQuality;
                        }
                    }
                }
                // At most one of start or finalize runs.
                if (startRecording != null) {
                    recorder.startPendingRecording(startRecording, startRecordingScheduled);
                } else if (stopRecording != null) {
                    recorder.finalizePendingRecording(stopRecording, reasonToStopRecording);
                }
                return;
            default:
                Recorder recorder2 = this.recorder;
                SurfaceSetupRequest surfaceRequest = recorder2.surfaceRequest;
                if (surfaceRequest != null) {
                    recorder2.initializeWithSurface(surfaceRequest, recorder2.surfaceConfig, false);
                    return;
                } else {
                    // Reaching this point without a surface request throws AssertionError.
                    RequestTask.throwAssertionError("surface request is required to retry initialization.");
                    return;
                }
        }
    }
}
