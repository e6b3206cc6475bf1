/*
 * Pairs an immutable value with the uptime at creation; the timestamp field remains writable so
 * callers can refresh it.
 */
package app.example;

import android.os.SystemClock;

public class TimestampedValue<T> {
    public final T value;
    public long lastUpdatedMillis;

    public TimestampedValue(T value) {
        this.value = value;
        lastUpdatedMillis = SystemClock.uptimeMillis();
    }
}
