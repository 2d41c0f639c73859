/*
 * Holds the encoder's executor, its own TimeProvider, and the last error that was reported.
 */
package encoder;

import java.util.concurrent.Executor;

/**
 * The encoder's executor and clock, and the last error it met.
 */
public final class VideoEncoder {
    public final Executor executor;
    public final TimeProvider timeProvider = new TimeProvider();
    public int errorCode;
    public String errorMessage;
    public Throwable errorCause;

    public VideoEncoder(Executor executor) {
        this.executor = executor;
    }

    /**
     * Each report overwrites the previous code, message and cause, so only the latest error is
     * kept.
     */
    public void reportError(int code, String message, Throwable cause) {
        errorCode = code;
        errorMessage = message;
        errorCause = cause;
    }
}
