/*
 * Tests RequestTask, which answers one kind of request picked by the int given to its constructor.
 * onMessage takes the argument list and a reply callback. On success it replies with a one-element
 * list that holds the result. On failure it replies with a three-element list of code, message and
 * details. The send and single helpers check the shape of that reply so each test can assert on
 * the result alone.
 */
package camera.video;

import static org.junit.Assert.*;

import android.graphics.RectF;
import android.hardware.camera2.CaptureRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bridge.BridgeError;
import bridge.LiveDataHandle;
import bridge.LiveDataType;
import camera.CloseableResource;
import camera.PointFactory;
import camera.RequestBuilder;
import camera.ValueHolder;
import camera.ValueSource;
import camerabase.CameraStateProvider;
import flow.StateHolder;
import holders.WrappedValue;
import keys.CaptureKeyMapper;
import session.CaptureTarget;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    /**
     * Fails the test unless exactly one reply arrives, which rules out both a missing reply and a
     * second one.
     */
    private static List<?> send(int type, Object... message) {
        List<Object> replies = new ArrayList<>();
        new RequestTask(type).onMessage(Arrays.asList(message), replies::add);
        assertEquals(1, replies.size());
        return (List<?>) replies.get(0);
    }

    /**
     * Unwraps the one-element success reply; an error reply has three elements and fails here.
     */
    private static Object single(int type, Object... message) {
        List<?> reply = send(type, message);
        assertEquals(1, reply.size());
        return reply.get(0);
    }

    @Test
    public void valueAndStateRequests() {
        // Type 8 returns the source's value, and types 9 and 10 wrap the provider's camera-state
        // and zoom-state holders, tagged with the matching LiveDataType.
        assertEquals("value", single(8, new ValueSource("value")));
        StateHolder cameraState = new StateHolder("open");
        StateHolder zoomState = new StateHolder(2.0f);
        CameraStateProvider provider = new CameraStateProvider(cameraState, zoomState);
        LiveDataHandle camera = (LiveDataHandle) single(9, provider);
        assertSame(cameraState, camera.liveData);
        assertEquals(LiveDataType.CAMERA_STATE, camera.type);
        LiveDataHandle zoom = (LiveDataHandle) single(10, provider);
        assertSame(zoomState, zoom.liveData);
        assertEquals(LiveDataType.ZOOM_STATE, zoom.type);
    }

    @Test
    public void captureOptionIsReadFromTheTarget() {
        CaptureTarget target = new CaptureTarget();
        // Type 11 gives null until the option mapped from the capture key is inserted into the
        // target's option store.
        assertNull(single(11, target, CaptureRequest.CONTROL_AE_MODE));
        target.optionStore.insertOption(CaptureKeyMapper.toOption(CaptureRequest.CONTROL_AE_MODE), 1);
        assertEquals(1, single(11, target, CaptureRequest.CONTROL_AE_MODE));
    }

    @Test
    public void resourceItemsAndClose() {
        List<String> closed = new ArrayList<>();
        AutoCloseable item = () -> closed.add("item");
        CloseableResource resource = new CloseableResource("a", item);
        // Type 12 lists the resource's name and item, and type 13 closes the item and replies with
        // a single null.
        assertEquals(Arrays.asList("a", item), single(12, resource));
        assertEquals(Collections.singletonList(null), send(13, resource));
        assertEquals(List.of("item"), closed);
    }

    @Test
    public void requestValueAndPoints() {
        // Type 14 builds a RequestBuilder from two longs and a list, in that order.
        RequestBuilder request = (RequestBuilder) single(14, 1L, 2L, List.of("item"));
        assertEquals(1L, request.first);
        assertEquals(2L, request.second);
        assertEquals(List.of("item"), request.items);
        assertEquals(1.5, single(15, new ValueHolder(1.5)));
        PointFactory factory = new PointFactory(100, 200);
        // Point (50, 100) on a 100 by 200 factory is (0.5, 0.5) in relative terms, so the default
        // rect is 0.15 wide, from 0.425 to 0.575; type 17 takes the size 0.2 as its extra argument
        // and gives 0.4 to 0.6.
        assertEquals(new RectF(0.425f, 0.425f, 0.575f, 0.575f), single(16, factory, 50.0, 100.0));
        assertEquals(new RectF(0.4f, 0.4f, 0.6f, 0.6f), single(17, factory, 50.0, 100.0, 0.2));
        assertEquals("wrapped", single(3, new WrappedValue("wrapped")));
        // apply returns the result directly, bypassing the reply list, and gives null for an empty
        // argument list.
        assertNull(new RequestTask(3).apply(List.of()));
    }

    @Test
    public void errorsComeBackInTheErrorShape() {
        // A BridgeError passes its code, message and details through unchanged.
        AutoCloseable bridgeFailure = () -> {
            throw new BridgeError("code", "message", "details");
        };
        assertEquals(List.of("code", "message", "details"), send(13, new CloseableResource(bridgeFailure)));
        // Any other exception is reported with its simple class name as the code, its toString as
        // the message, and a cause and stack trace string as the details.
        IOException io = new IOException("io");
        AutoCloseable ioFailure = () -> {
            throw io;
        };
        List<?> reply = send(13, new CloseableResource(ioFailure));
        assertEquals("IOException", reply.get(0));
        assertEquals(io.toString(), reply.get(1));
        assertTrue(((String) reply.get(2)).startsWith("Cause: null, Stacktrace: java.io.IOException: io"));
    }
}
