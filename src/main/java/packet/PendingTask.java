/*
 * A unit of work that takes no arguments and returns nothing.
 */
package packet;

public interface PendingTask {
    void run();
}
