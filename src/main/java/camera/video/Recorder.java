/*
 * Keeps the recorder's mutable state in public fields: the current RecorderState, the active and
 * pending recordings, and the surface request with its config. preparePendingRecording promotes
 * the pending recording to active, and resetPendingState returns a pending state to CONFIGURING.
 * The start and finalize helpers only record flags on the given RecordingRequest.
 */
package camera.video;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import camera.SurfaceSetupRequest;

/**
 * The recorder's state, guarded by lock.
 */
public final class Recorder {
    /**
     * The two pending states. The set is unmodifiable, so callers cannot change which states
     * resetPendingState resets.
     */
    public static final Set<RecorderState> STATE_SET =
            Collections.unmodifiableSet(EnumSet.of(RecorderState.PENDING_RECORDING, RecorderState.PENDING_PAUSED));

    public final Object lock = new Object();
    public RecorderState state = RecorderState.CONFIGURING;
    /**
     * 3 when the input stream is inactive.
     */
    public int streamState;
    public RecordingRequest activeRecording;
    public RecordingRequest pendingRecording;
    public boolean needsReset;
    public Object mediaSource;
    public SurfaceSetupRequest surfaceRequest;
    public RecorderConfig surfaceConfig;

    /**
     * The pending recording becomes the active one, and the pending state moves on to recording
     * or paused.
     */
    public RecordingRequest preparePendingRecording(RecorderState pendingState) {
        // If pendingRecording is null, activeRecording becomes null too, and that null is what the
        // method returns.
        activeRecording = pendingRecording;
        pendingRecording = null;
        // Any state other than PENDING_PAUSED, including a state that is not pending at all, leads
        // to RECORDING.
        state = pendingState == RecorderState.PENDING_PAUSED ? RecorderState.PAUSED : RecorderState.RECORDING;
        return activeRecording;
    }

    /**
     * A pending state goes back to the configuring state it waited in.
     */
    public void resetPendingState() {
        if (STATE_SET.contains(state)) {
            state = RecorderState.CONFIGURING;
        }
    }

    public void startPendingRecording(RecordingRequest recording, boolean paused) {
        recording.started = true;
        recording.startedPaused = paused;
    }

    public void finalizePendingRecording(RecordingRequest recording, int reason) {
        recording.finalizeReason = reason;
    }

    /**
     * Keeps the request and its config; the requested surface becomes the media source.
     */
    public void initializeWithSurface(SurfaceSetupRequest request, RecorderConfig config, boolean retrying) {
        surfaceRequest = request;
        surfaceConfig = config;
        mediaSource = request;
    }
}
