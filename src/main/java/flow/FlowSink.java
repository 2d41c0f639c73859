/*
 * Receives emitted values; emit may suspend and resume cont later.
 */
package flow;

import cont.Resumable;

public interface FlowSink {
    Object emit(Object value, Resumable cont);
}
