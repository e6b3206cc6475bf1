/*
 * Clamps a value into min..max, so constrain(15, 0, 10) gives 10.
 */
package app.example;

/**
 * Number helpers.
 */
class MathUtils {

    static int constrain(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
