package cameracore;

/**
 * The result of a focus request.
 */
public final class FocusResult {
}
