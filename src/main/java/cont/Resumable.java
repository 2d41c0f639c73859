/*
 * A callback that receives the single outcome of a suspended call.
 */
package cont;

/**
 * Receives the outcome of a suspended call: a value, or a failure wrapped in values.Failure.
 */
public interface Resumable {
    void resumeWith(Object result);
}
