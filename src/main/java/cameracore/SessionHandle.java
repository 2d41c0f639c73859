/*
 * A handle to a capture session that can be closed.
 */
package cameracore;

/**
 * A capture session.
 */
public interface SessionHandle {
    void close();
}
