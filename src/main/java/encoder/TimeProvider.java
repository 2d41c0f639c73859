/*
 * Gives uptime in microseconds, with only millisecond resolution from SystemClock.
 */
package encoder;

import android.os.SystemClock;

public final class TimeProvider {
    public long uptimeUs() {
        return SystemClock.uptimeMillis() * 1000;
    }
}
