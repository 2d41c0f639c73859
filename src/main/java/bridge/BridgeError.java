/*
 * A runtime exception carrying a code, a message and arbitrary details. The message is kept in its
 * own field and is also passed to the base exception.
 */
package bridge;

/**
 * An error that crosses the bridge as its code, message and details.
 */
public class BridgeError extends RuntimeException {
    public final String code;
    public final String errorMessage;
    public final Object details;

    public BridgeError(String code, String errorMessage, Object details) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
        this.details = details;
    }
}
