/*
 * A callback that receives one reply object.
 */
package camera.video;

public interface MessageReply {
    void reply(Object reply);
}
