/*
 * Receiver that has a StateSink attached to it and is told of cancellation.
 */
package sink;

public interface SinkReceiver {
    void setDelegate(StateSink sink);

    void onCancel();
}
