package camera.video;

import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import camera.CloseableResource;
import camera.ValueHolder;

/**
 * Dispatches one incoming message according to taskType. Every reply is a list: one element on
 * success, or three elements on failure.
 */
public final class RequestTask implements messaging.ListMessageHandler, function.ValueFunction {
    /**
     * Each of these helpers always throws and never returns normally. Its message arguments are
     * concatenated in the order given.
     */
    public static void throwAssertionError(Object obj) {
        throw new AssertionError(obj);
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(str + obj);
    }

    public static void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    public static void throwIllegalArgument(String str, Object obj, Object obj2) {
        throw new IllegalArgumentException(str + obj + obj2);
    }

    public static void throwIllegalArgumentWithValues(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(str + obj + obj2 + obj3);
    }

    public static void throwIllegalArgumentOf(Object obj) {
        throw new IllegalArgumentException(obj.toString());
    }

    /**
     * Arguments are unpacked and cast before each try block. A short list or a wrong element type
     * therefore throws to the caller instead of producing an error reply.
     */
    @Override // messaging.ListMessageHandler
    public void onMessage(Object obj, MessageReply callback) {
        List list;
        // Each task type serves one kind of incoming message.
        switch (this.taskType) {
            case 8:
                Object elem = ((List) obj).get(0);
                camera.ValueSource valueSource = (camera.ValueSource) elem;
                List tmp;
                try {
                    tmp = util.ListHelper.single(valueSource.getValue());
                } catch (Throwable th) {
                    // A BridgeError keeps its own code, message and details. Any other throwable
                    // becomes its simple class name, its toString() and a string holding the cause
                    // and stack trace. Every case below uses this same error shape.
                    if (th instanceof bridge.BridgeError) {
                        bridge.BridgeError error = (bridge.BridgeError) th;
                        tmp = util.ListHelper.fromArray(new Object[]{error.code, error.errorMessage, error.details});
                    } else {
                        tmp = util.ListHelper.fromArray(new String[]{th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th)});
                    }
                }
                callback.reply(tmp);
                return;
            // Wraps the camera state in a LiveDataHandle tagged CAMERA_STATE. Case 10 does the
            // same for zoom, tagged ZOOM_STATE.
            case 9:
                Object elem2 = ((List) obj).get(0);
                camerabase.CameraStateProvider stateProvider = (camerabase.CameraStateProvider) elem2;
                try {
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
                Object elem3 = ((List) obj).get(0);
                camerabase.CameraStateProvider zoomProvider = (camerabase.CameraStateProvider) elem3;
                try {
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
                List list2 = (List) obj;
                Object elem4 = list2.get(0);
                session.CaptureTarget captureTarget = (session.CaptureTarget) elem4;
                Object elem5 = list2.get(1);
                CaptureRequest.Key<?> key = (CaptureRequest.Key<?>) elem5;
                try {
                    // Any exception from mapping the key is reported through the error reply, the
                    // same as one from the lookup.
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
                Object elem6 = ((List) obj).get(0);
                CloseableResource closeableResource = (CloseableResource) elem6;
                try {
                    // Arrays.asList gives a fixed-size list view of the returned array, and that
                    // list is sent as the single reply element.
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
                Object elem7 = ((List) obj).get(0);
                AutoCloseable closeable = (CloseableResource) elem7;
                try {
                    closeable.close();
                    // A successful close replies with single(null), which the caller can tell
                    // apart from the three-element error reply.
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
                List list3 = (List) obj;
                Object elem8 = list3.get(0);
                // Both numeric arguments must arrive boxed as Long. An Integer fails the cast
                // here.
                long longValue = ((Long) elem8).longValue();
                Object elem9 = list3.get(1);
                long longValue2 = ((Long) elem9).longValue();
                Object elem10 = list3.get(2);
                List list4 = (List) elem10;
                try {
                    list = util.ListHelper.single(camera.RequestBuilder.build(longValue, longValue2, list4));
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
                Object elem11 = ((List) obj).get(0);
                ValueHolder valueHolder = (ValueHolder) elem11;
                try {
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
                List list5 = (List) obj;
                Object elem12 = list5.get(0);
                camera.PointFactory pointFactory = (camera.PointFactory) elem12;
                Object elem13 = list5.get(1);
                // Incoming doubles are narrowed to float, so extra precision is lost. For example,
                // 0.1 becomes 0.1f, about 0.100000001.
                float doubleValue = (float) ((Double) elem13).doubleValue();
                Object elem14 = list5.get(2);
                float doubleValue1 = (float) ((Double) elem14).doubleValue();
                try {
                    // The third argument is fixed at 0.15f here. Case 17 reads it from the
                    // message's fourth element instead.
                    list = util.ListHelper.single(pointFactory.createPoint(doubleValue, doubleValue1, 0.15f));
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
                List list6 = (List) obj;
                Object elem15 = list6.get(0);
                camera.PointFactory pointFactory2 = (camera.PointFactory) elem15;
                Object elem16 = list6.get(1);
                float doubleValue2 = (float) ((Double) elem16).doubleValue();
                Object elem17 = list6.get(2);
                float doubleValue3 = (float) ((Double) elem17).doubleValue();
                Object elem18 = list6.get(3);
                float doubleValue4 = (float) ((Double) elem18).doubleValue();
                try {
                    list = util.ListHelper.single(pointFactory2.createPoint(doubleValue2, doubleValue3, doubleValue4));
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
            // Every task type outside 8 to 17 lands here and expects a WrappedValue as the first
            // element.
            default:
                Object elem19 = ((List) obj).get(0);
                holders.WrappedValue wrappedValue = (holders.WrappedValue) elem19;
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

    public static void throwClassCastException() {
        throw new ClassCastException();
    }

    /**
     * Set once at construction and never changed. It selects the branch taken in onMessage.
     */
    public final int taskType;

    public RequestTask(int taskType)
    {
        this.taskType = taskType;
    }

    /**
     * The second argument is not stored, so this behaves like the one-argument constructor.
     */
    public RequestTask(int taskType, Object obj)
    {
        this.taskType = taskType;
    }

    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        camera.OptionValue defaultValue = camera.DefaultOptions.DEFAULT_VALUE;
        return null;
    }

}
