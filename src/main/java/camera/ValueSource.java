/*
 * Holds one object that is fixed at construction and returned by getValue.
 */
package camera;

public final class ValueSource {
    private final Object value;

    public ValueSource(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
