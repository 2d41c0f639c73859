/*
 * Groups several objects so that one close call closes every item that implements AutoCloseable,
 * in array order.
 */
package camera;

/**
 * Holds its items; closing it closes each item that can be closed.
 */
public final class CloseableResource implements AutoCloseable {
    private final Object[] items;

    public CloseableResource(Object... items) {
        this.items = items;
    }

    public Object[] getItems() {
        return items;
    }

    @Override
    public void close() throws Exception {
        for (Object item : items) {
            // Items that are not AutoCloseable, null included, are skipped. An exception from one
            // close propagates at once, and the later items are not closed.
            if (item instanceof AutoCloseable) {
                ((AutoCloseable) item).close();
            }
        }
    }
}
