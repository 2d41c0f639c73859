/*
 * A mutable slot that starts out holding an AtomicInteger with the given start value.
 */
package counters;

import java.util.concurrent.atomic.AtomicInteger;

public final class ValueBox {
    public Object value;

    public ValueBox(int start) {
        this.value = new AtomicInteger(start);
    }
}
