/*
 * Tests ImageCaptureHandler as a future callback across its kinds. Kinds 4, 5 and 7 close or run
 * what they hold, kinds 11 to 16 report to a result sink, and kind 0 submits an end-of-stream
 * encoder buffer. Each handler is attached to an already completed or failed CompletableFuture
 * through FutureUtils.addCallback with a direct executor, so the callback has run before the next
 * assertion reads its effect.
 */
package app.capture;

import static org.junit.Assert.*;

import android.media.MediaCodec;
import android.os.SystemClock;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cameracore.CancelledOperationException;
import cameracore.FocusResult;
import cameracore.FrameProxy;
import encoder.EncoderInputBuffer;
import encoder.VideoEncoder;
import futures.FutureUtils;

@RunWith(RobolectricTestRunner.class)
public class FutureCallbackJobsTest {
    /**
     * Runs each task on the calling thread, which makes callback delivery synchronous.
     */
    private static final Executor DIRECT = Runnable::run;

    private static void complete(ImageCaptureHandler handler, Object value) {
        FutureUtils.addCallback(CompletableFuture.completedFuture(value), handler, DIRECT);
    }

    private static void fail(ImageCaptureHandler handler, Throwable t) {
        FutureUtils.addCallback(CompletableFuture.failedFuture(t), handler, DIRECT);
    }

    @Test
    public void closingAndRunningKinds() {
        FrameProxy frame = new FrameProxy(1, 1);
        // Kind 4 closes its frame on failure, and a closed frame reports null planes.
        fail(new ImageCaptureHandler(4, frame), new RuntimeException());
        assertNull(frame.getPlanes());
        List<String> calls = new ArrayList<>();
        // Kind 5 closes its session on failure, and kind 7 below runs its task on success; the
        // list shows each fired once, in this order.
        fail(new ImageCaptureHandler(5, (cameracore.SessionHandle) () -> calls.add("closed")), new RuntimeException());
        complete(new ImageCaptureHandler(7, (packet.PendingTask) () -> calls.add("ran")), null);
        assertEquals(List.of("closed", "ran"), calls);
    }

    @Test
    public void reportingKindsReportTheirOutcome() {
        FocusResult focus = new FocusResult();
        // Expected success reports for kinds 11 to 16. Kind 16 is given the Integer 7 but must
        // report the Long 7L, because Long.equals rejects an Integer.
        List<Object> successes = Arrays.asList(null, null, null, focus, null, 7L);
        // Values that the futures complete with, indexed by kind − 11.
        Object[] values = {null, null, null, focus, null, 7};
        RuntimeException failure = new RuntimeException("failed");
        CancelledOperationException cancelled = new CancelledOperationException("cancelled");
        for (int kind = 11; kind <= 16; kind++) {
            // One sink per kind collects three reports in order: the success, the plain failure,
            // then the cancellation.
            FlowJobsTest.CallbackSink sink = new FlowJobsTest.CallbackSink();
            complete(new ImageCaptureHandler(kind, sink), values[kind - 11]);
            fail(new ImageCaptureHandler(kind, sink), failure);
            fail(new ImageCaptureHandler(kind, sink), cancelled);
            // Kinds 13, 14 and 16 treat a cancellation as a success with null; the other kinds
            // pass the exception on as an error.
            boolean cancelIsSuccess = kind == 13 || kind == 14 || kind == 16;
            assertEquals("kind " + kind, Arrays.asList(successes.get(kind - 11), failure, cancelIsSuccess ? null : cancelled),
                    sink.results);
        }
    }

    @Test
    public void endOfStreamBufferIsSubmittedAndItsFailureReported() throws Exception {
        VideoEncoder encoder = new VideoEncoder(DIRECT);
        EncoderInputBuffer buffer = new EncoderInputBuffer();
        complete(new ImageCaptureHandler(0, encoder), buffer);
        // The timestamp is in microseconds, uptime milliseconds times 1000; the check relies on
        // the uptime clock not moving between submission and this assertion.
        assertEquals(SystemClock.uptimeMillis() * 1000, buffer.presentationTimeUs);
        assertTrue(buffer.endOfStream);
        assertTrue(buffer.terminated.get());
        assertTrue(buffer.terminationFuture.isDone());

        // The CodecException constructor is not public, so reflection builds one.
        Constructor<MediaCodec.CodecException> codecError =
                MediaCodec.CodecException.class.getDeclaredConstructor(int.class, int.class, String.class);
        codecError.setAccessible(true);
        MediaCodec.CodecException codecException = codecError.newInstance(0, 0, "codec");
        EncoderInputBuffer failing = new EncoderInputBuffer();
        // Failing the termination future before submission makes the handler see the buffer's
        // failure when it submits.
        failing.terminationFuture.completeExceptionally(codecException);
        complete(new ImageCaptureHandler(0, encoder), failing);
        // A codec failure is reported with error code 1 and the codec exception as its cause.
        assertEquals(1, encoder.errorCode);
        assertSame(codecException, encoder.errorCause);
        RuntimeException other = new RuntimeException("other");
        failing = new EncoderInputBuffer();
        failing.terminationFuture.completeExceptionally(other);
        complete(new ImageCaptureHandler(0, encoder), failing);
        // Any other failure is reported with error code 0.
        assertEquals(0, encoder.errorCode);
        assertSame(other, encoder.errorCause);

        // Submitting the buffer that was already submitted is rejected with IllegalStateException.
        Exception e = assertThrows(IllegalStateException.class, () -> new ImageCaptureHandler(0, encoder).onSuccess(buffer));
        assertEquals("The buffer is submitted or canceled.", e.getMessage());
        // When no buffer could be obtained at all, a fixed message is reported with code 0.
        fail(new ImageCaptureHandler(0, encoder), other);
        assertEquals("Unable to acquire InputBuffer.", encoder.errorMessage);
        assertEquals(0, encoder.errorCode);
    }
}
