/*
 * Tests call RecorderServiceTask.run() on Recorder objects whose fields are set directly, and the
 * int given to the task picks what it does. Task 0 either promotes the pending recording to active
 * or finalizes it, and otherwise leaves it waiting. Task 1 rebuilds the media source from the
 * stored surface request and config. The recorder helper puts one shared RecordingRequest into
 * each recorder, so assertSame can show that exact object moving between fields.
 */
package camera.video;

import static org.junit.Assert.*;

import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import camera.SurfaceSetupRequest;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTaskTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so every test starts with a fresh
     * request whose started and finalizeReason fields are unset.
     */
    private final RecordingRequest pending = new RecordingRequest();

    /**
     * Sets a non-null media source because the noSource case shows the pending recording is not
     * started without one.
     */
    private Recorder recorder(RecorderState state) {
        Recorder recorder = new Recorder();
        recorder.state = state;
        recorder.pendingRecording = pending;
        recorder.mediaSource = new Object();
        return recorder;
    }

    @Test
    public void pendingRecordingIsStarted() {
        Recorder recorder = recorder(RecorderState.PENDING_RECORDING);
        // With no active recording, no reset flag and the default stream state, the pending
        // request becomes the active one and is started unpaused.
        new RecorderServiceTask(recorder, 0).run();
        assertSame(pending, recorder.activeRecording);
        assertNull(recorder.pendingRecording);
        assertTrue(pending.started);
        assertFalse(pending.startedPaused);
        assertEquals(RecorderState.RECORDING, recorder.state);

        // The PENDING_PAUSED state instead starts the request paused and leaves the recorder in
        // PAUSED.
        RecordingRequest paused = new RecordingRequest();
        recorder = recorder(RecorderState.PENDING_PAUSED);
        recorder.pendingRecording = paused;
        new RecorderServiceTask(recorder, 0).run();
        assertTrue(paused.startedPaused);
        assertEquals(RecorderState.PAUSED, recorder.state);
    }

    @Test
    public void inactiveStreamFinalizesThePendingRecording() {
        Recorder recorder = recorder(RecorderState.PENDING_RECORDING);
        // With stream state 3 the task finalizes with reason 4 instead of starting, clears the
        // pending slot and leaves a state outside STATE_SET.
        recorder.streamState = 3;
        new RecorderServiceTask(recorder, 0).run();
        assertNull(recorder.pendingRecording);
        assertEquals(Integer.valueOf(4), pending.finalizeReason);
        assertFalse(pending.started);
        assertFalse(Recorder.STATE_SET.contains(recorder.state));
    }

    @Test
    public void pendingRecordingWaitsOtherwise() {
        // Each of these four recorders lacks one condition for starting: an active recording
        // already exists, a reset is needed, there is no media source, or the state is IDLING.
        Recorder active = recorder(RecorderState.PENDING_RECORDING);
        active.activeRecording = new RecordingRequest();
        Recorder reset = recorder(RecorderState.PENDING_PAUSED);
        reset.needsReset = true;
        Recorder noSource = recorder(RecorderState.PENDING_RECORDING);
        noSource.mediaSource = null;
        Recorder idle = recorder(RecorderState.IDLING);
        // In every case the pending request and the state must stay unchanged, and the shared
        // request is never started or finalized.
        for (Recorder recorder : new Recorder[] {active, reset, noSource, idle}) {
            RecorderState before = recorder.state;
            new RecorderServiceTask(recorder, 0).run();
            assertSame(pending, recorder.pendingRecording);
            assertEquals(before, recorder.state);
        }
        assertFalse(pending.started);
        assertNull(pending.finalizeReason);
    }

    @Test
    public void retryInitializesFromTheSurfaceRequest() {
        Recorder recorder = new Recorder();
        SurfaceSetupRequest request = new SurfaceSetupRequest(new Size(640, 480));
        RecorderConfig config = new RecorderConfig();
        recorder.surfaceRequest = request;
        recorder.surfaceConfig = config;
        // Task 1 keeps the request and config it read and builds a media source from them.
        new RecorderServiceTask(recorder, 1).run();
        assertSame(request, recorder.surfaceRequest);
        assertSame(config, recorder.surfaceConfig);
        assertNotNull(recorder.mediaSource);

        // Without a surface request, task 1 fails with an AssertionError rather than doing
        // nothing.
        AssertionError e = assertThrows(AssertionError.class, () -> new RecorderServiceTask(new Recorder(), 1).run());
        assertEquals("surface request is required to retry initialization.", e.getMessage());
    }

    @Test
    public void handlersKeepTheirConfigAndHandler() {
        RecorderConfig config = new RecorderConfig();
        RecordingHandler handler = new RecordingHandler();
        // Both handler kinds store their constructor arguments in fields of RecorderHandlerBase,
        // so either can be read through the base type.
        RecorderHandlerBase events = new RecorderEventHandler(config, handler);
        RecorderHandlerBase errors = new RecorderErrorHandler(config, handler);
        assertSame(config, events.recorderConfig);
        assertSame(handler, errors.handler);
    }
}
