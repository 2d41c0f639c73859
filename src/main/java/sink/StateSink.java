package sink;

/**
 * The sink that SinkReceiver.setDelegate attaches; a sink that a receiver's kind uses also
 * implements that kind's type.
 */
public interface StateSink {
}
