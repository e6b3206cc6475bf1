/*
 * Holds a process-wide static Android ID field that any code may overwrite.
 */
package app.example;

public class DefaultStrings {
    public static String androidId = "";
}
