/*
 * A checked exception for a codec failure, carrying a message and a cause.
 */
package codec;

public class CodecFailedException extends Exception {
    public CodecFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
