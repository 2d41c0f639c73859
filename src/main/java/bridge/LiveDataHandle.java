/*
 * Pairs an observable object with a LiveDataType that says whether it observes camera state or
 * zoom state.
 */
package bridge;

/**
 * An observable value handed across the bridge, tagged with what it observes.
 */
public final class LiveDataHandle {
    public final Object liveData;
    public final LiveDataType type;

    public LiveDataHandle(Object liveData, LiveDataType type) {
        this.liveData = liveData;
        this.type = type;
    }
}
