/*
 * Gives access to two StateHolder flows, one for camera state and one for zoom state. Both are
 * fixed at construction, so every getter call returns the same holder.
 */
package camerabase;

import flow.StateHolder;

/**
 * The camera's two observable states.
 */
public final class CameraStateProvider {
    private final StateHolder cameraState;
    private final StateHolder zoomState;

    public CameraStateProvider(StateHolder cameraState, StateHolder zoomState) {
        this.cameraState = cameraState;
        this.zoomState = zoomState;
    }

    public StateHolder getCameraState() {
        return cameraState;
    }

    public StateHolder getZoomState() {
        return zoomState;
    }
}
