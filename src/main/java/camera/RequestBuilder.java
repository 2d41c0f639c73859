/*
 * Builds a request from two longs and a snapshot of the given items.
 */
package camera;

import java.util.List;

/**
 * An immutable request holding two numbers and its items.
 */
public final class RequestBuilder {
    public final long first;
    public final long second;
    public final List<Object> items;

    private RequestBuilder(long first, long second, List<Object> items) {
        this.first = first;
        this.second = second;
        this.items = items;
    }

    public static RequestBuilder build(long first, long second, List<?> items) {
        // List.copyOf makes an unmodifiable snapshot, so later changes to the caller's list do not
        // show here. It throws NullPointerException if items or any element is null.
        return new RequestBuilder(first, second, List.copyOf(items));
    }
}
