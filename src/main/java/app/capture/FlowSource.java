/*
 * A source of values that can either run a block on its current values or be read as a DataFlow.
 */
package app.capture;

import flow.DataFlow;
import frames.SuspendBlock;
import functions.BinaryFunction;

public interface FlowSource {
    /**
     * Calls block(value, cont) for each value of the source.
     */
    Object runWith(BinaryFunction block, SuspendBlock cont);

    DataFlow getFlow();
}
