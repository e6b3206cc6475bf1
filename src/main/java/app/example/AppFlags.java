/*
 * Two fixed boolean switches: DEBUG parses to true and ENABLED parses to false.
 */
package app.example;

public final class AppFlags {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final boolean ENABLED = Boolean.parseBoolean("false");
}
