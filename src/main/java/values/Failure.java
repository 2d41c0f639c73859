/*
 * Immutable wrapper that carries a thrown exception as a value instead of throwing it.
 */
package values;

/**
 * What a frame resumes its completion with when its step threw.
 */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
