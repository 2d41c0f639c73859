/*
 * Tags a LiveDataHandle as observing either the camera state or the zoom state.
 */
package bridge;

public enum LiveDataType {
    CAMERA_STATE,
    ZOOM_STATE
}
