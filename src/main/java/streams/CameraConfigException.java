/*
 * Checked exception for camera configuration failures, carrying only a message.
 */
package streams;

public class CameraConfigException extends Exception {
    public CameraConfigException(String message) {
        super(message);
    }
}
