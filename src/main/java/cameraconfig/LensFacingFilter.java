/*
 * Holds the lens facing value that cameras are selected by.
 */
package cameraconfig;

/**
 * Selects the cameras with one lens facing.
 */
public final class LensFacingFilter {
    public final int lensFacing;

    public LensFacingFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
