/*
 * An unchecked exception, so it can be thrown without being declared.
 */
package cameracore;

/**
 * Thrown when an operation is cancelled before it completes.
 */
public class CancelledOperationException extends RuntimeException {
    public CancelledOperationException(String message) {
        super(message);
    }
}
