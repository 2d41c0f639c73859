/*
 * Bridges list-shaped messages to camera objects and supplies small static throw helpers.
 * onMessage picks a branch by the taskType fixed at construction and unpacks positional arguments
 * from the incoming List. It then calls one camera-state, zoom-state, capture-option, point or
 * resource operation and replies through the callback. Every branch uses one reply format: a
 * one-element list on success, or a three-element list describing the failure. Casts and unboxing
 * of the arguments happen before each try, so a malformed message throws out of onMessage and no
 * reply is sent. apply casts its input to a List and returns null.
 */
package camera.video;

import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import camera.CloseableResource;
import camera.ValueHolder;

public final class RequestTask implements messaging.ListMessageHandler, function.ValueFunction {
    /**
     * Never returns normally, so callers may place a return after it only to satisfy control flow.
     */
    public static void throwAssertionError(Object obj) {
        throw new AssertionError(obj);
    }

    /**
     * The message is the text followed by the value. For example, value 5 with text "bad size: "
     * gives "bad size: 5", and a null value gives "bad size: null".
     */
    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(str + obj);
    }

    public static void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    /**
     * The three parts are joined in order with no separators, so the text should carry its own
     * spacing.
     */
    public static void throwIllegalArgument(String str, Object obj, Object obj2) {
        throw new IllegalArgumentException(str + obj + obj2);
    }

    /**
     * The four parts are joined in order with no separators; null parts appear as "null".
     */
    public static void throwIllegalArgumentWithValues(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(str + obj + obj2 + obj3);
    }

    /**
     * Calls toString on the argument, so a null argument raises NullPointerException instead of
     * IllegalArgumentException.
     */
    public static void throwIllegalArgumentOf(Object obj) {
        throw new IllegalArgumentException(obj.toString());
    }

    @Override // messaging.ListMessageHandler
    public void onMessage(Object obj, MessageReply callback) {
        // Outside any try: a non-List payload throws ClassCastException here, and the callback is
        // never invoked.
        List args = (List) obj;
        List list;
        // Each task type serves one kind of incoming message.
        switch (this.taskType) {
            case 8:
                camera.ValueSource valueSource = (camera.ValueSource) args.get(0);
                try {
                    // Success is wrapped as a single-element list holding the returned value.
                    list = util.ListHelper.single(valueSource.getValue());
                } catch (Throwable th) {
                    // A BridgeError is reported as code, message and details. Any other Throwable
                    // is reported as its simple class name, its toString, and a string combining
                    // its cause with its full stack trace. Every case below builds errors the same
                    // way.
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 9:
                camerabase.CameraStateProvider stateProvider = (camerabase.CameraStateProvider) args.get(0);
                try {
                    // The camera state is wrapped in a LiveDataHandle tagged CAMERA_STATE, so the
                    // receiver can tell it apart from the zoom handle below.
                    list = util.ListHelper.single(new bridge.LiveDataHandle(stateProvider.getCameraState(), bridge.LiveDataType.CAMERA_STATE));
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 10:
                camerabase.CameraStateProvider zoomProvider = (camerabase.CameraStateProvider) args.get(0);
                try {
                    // Same wrapping as the camera-state case, but tagged ZOOM_STATE.
                    list = util.ListHelper.single(new bridge.LiveDataHandle(zoomProvider.getZoomState(), bridge.LiveDataType.ZOOM_STATE));
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 11:
                session.CaptureTarget captureTarget = (session.CaptureTarget) args.get(0);
                // Outside the try, a second argument that is not a CaptureRequest.Key throws out
                // of onMessage without a reply.
                CaptureRequest.Key<?> key = (CaptureRequest.Key<?>) args.get(1);
                try {
                    // The capture key is first mapped to a config option, and that option is then
                    // looked up in the target's option store. A failure in either step becomes an
                    // error reply.
                    camerabase.ConfigOption option = keys.CaptureKeyMapper.toOption(key);
                    list = util.ListHelper.single(captureTarget.optionStore.retrieveOption(option, null));
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 12:
                CloseableResource closeableResource = (CloseableResource) args.get(0);
                try {
                    // The returned array is wrapped as a fixed-size list view; a null array throws
                    // inside the try and becomes an error reply.
                    list = util.ListHelper.single(Arrays.asList(closeableResource.getItems()));
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 13:
                // Stored as AutoCloseable only to call close; the cast to CloseableResource still
                // runs outside the try.
                AutoCloseable closeable = (CloseableResource) args.get(0);
                try {
                    closeable.close();
                    // After a successful close, the reply carries a null result.
                    list = util.ListHelper.single(null);
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 14:
                // Unboxing happens before the try, so a null or non-Long argument throws out of
                // onMessage without a reply.
                long first = (Long) args.get(0);
                long second = (Long) args.get(1);
                List items = (List) args.get(2);
                try {
                    list = util.ListHelper.single(camera.RequestBuilder.build(first, second, items));
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 15:
                ValueHolder valueHolder = (ValueHolder) args.get(0);
                try {
                    // The holder's value is boxed as a Double before it is sent back.
                    list = util.ListHelper.single(Double.valueOf(valueHolder.value));
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 16:
                camera.PointFactory pointFactory = (camera.PointFactory) args.get(0);
                // Incoming Doubles are narrowed to float and can lose precision; for example, 0.1
                // becomes about 0.100000001.
                float x = ((Double) args.get(1)).floatValue();
                float y = ((Double) args.get(2)).floatValue();
                try {
                    // This case always passes a fixed size of 0.15; the next case takes the size
                    // from the fourth argument instead.
                    list = util.ListHelper.single(pointFactory.createPoint(x, y, 0.15f));
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            case 17:
                camera.PointFactory pointFactory2 = (camera.PointFactory) args.get(0);
                float x2 = ((Double) args.get(1)).floatValue();
                float y2 = ((Double) args.get(2)).floatValue();
                // The fourth argument is narrowed to float the same way as the coordinates.
                float size = ((Double) args.get(3)).floatValue();
                try {
                    list = util.ListHelper.single(pointFactory2.createPoint(x2, y2, size));
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
            default:
                // Every taskType not listed above, including values below 8, treats the first
                // argument as a WrappedValue and replies with its value.
                holders.WrappedValue wrappedValue = (holders.WrappedValue) args.get(0);
                try {
                    list = util.ListHelper.single(wrappedValue.value);
                } catch (Throwable th) {
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        list = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        list = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(list);
                return;
        }
    }

    /**
     * Throws with no message.
     */
    public static void throwClassCastException() {
        throw new ClassCastException();
    }

    /**
     * Fixed at construction; it selects the onMessage branch and never changes afterwards.
     */
    public final int taskType;

    public RequestTask(int taskType)
    {
        this.taskType = taskType;
    }

    /**
     * The second argument is not stored, so this behaves like the single-argument constructor.
     */
    public RequestTask(int taskType, Object obj)
    {
        this.taskType = taskType;
    }

    @Override
    public Object apply(Object obj) {
        // A non-List input throws ClassCastException here; for any list, the method returns null.
        List list = (List) obj;
        camera.OptionValue defaultValue = camera.DefaultOptions.DEFAULT_VALUE;
        return null;
    }

}
