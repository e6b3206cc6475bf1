/*
 * Returns a colour picked uniformly at random from a fixed palette of ten values, shared through
 * the DEFAULT instance.
 */
package app.example;

import java.util.Random;

/**
 * Picks a random colour from a palette, e.g. for letter avatars.
 */
public class RandomColorProvider {

    public static final RandomColorProvider DEFAULT = new RandomColorProvider(new int[]{
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB, 0xFF4FC3F7,
            0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE});

    private final int[] palette;
    private final Random random = new Random();

    /**
     * The constructor is private, so DEFAULT is the only palette.
     */
    private RandomColorProvider(int[] palette) {
        this.palette = palette;
    }

    public int getColor() {
        // nextInt(length) returns 0 to length-1, which is always a valid index.
        return palette[random.nextInt(palette.length)];
    }
}
