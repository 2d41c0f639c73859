/*
 * Callback pair for one outcome: onSuccess receives the result, onFailure the throwable.
 */
package futures;

public interface ResultListener {
    void onSuccess(Object result);

    void onFailure(Throwable t);
}
