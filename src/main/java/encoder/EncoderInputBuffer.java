/*
 * Tracks one input buffer's timestamp and end-of-stream flag, and completes terminationFuture on
 * the first submit.
 */
package encoder;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One input buffer of a VideoEncoder, submitted at most once.
 */
public final class EncoderInputBuffer {
    public final AtomicBoolean terminated = new AtomicBoolean();
    public final CompletableFuture<Void> terminationFuture = new CompletableFuture<>();
    public boolean endOfStream;
    public long presentationTimeUs;

    public void setPresentationTimeUs(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    public void submit() {
        // getAndSet lets only the first submit complete the future; later calls do nothing.
        if (!terminated.getAndSet(true)) {
            terminationFuture.complete(null);
        }
    }
}
