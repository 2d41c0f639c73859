/*
 * Callback that receives a message together with the reply used to answer it.
 */
package messaging;

import camera.video.MessageReply;

public interface ListMessageHandler {
    void onMessage(Object message, MessageReply reply);
}
