package app.example;

/**
 * Receives the rate prompt's answer.
 */
public interface IntCallback {
    /**
     * RatingPromptBuilder passes 1 for Rate, 0 for Later and -1 for No thanks.
     */
    void onResult(int result);
}
