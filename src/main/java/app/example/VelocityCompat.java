package app.example;

import android.view.VelocityTracker;

/**
 * Velocity of one pointer.
 */
class VelocityCompat {

    static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
