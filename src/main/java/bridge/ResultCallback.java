/*
 * A callback for one operation; it is told either success with a value or error with a throwable.
 */
package bridge;

/**
 * Receives one outcome: a success value or a failure.
 */
public interface ResultCallback {
    void success(Object value);

    void error(Throwable error);
}
