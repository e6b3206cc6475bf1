package app.example;

/**
 * An ad entry of the main screen's ad list.
 */
public class AdItem {
}
