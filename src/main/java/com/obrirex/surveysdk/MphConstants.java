/*
 * Holds the layout type codes read from the layout_type extra, and the server base URL that every
 * request path is appended to.
 */
package com.obrirex.surveysdk;

public class MphConstants {



    public static final int LAYOUT_TYPE_FULL_SCREEN_NO_TITLE = 1;
    public static final int LAYOUT_TYPE_FULL_SCREEN = 2;
    public static final int LAYOUT_TYPE_DIALOG_LARGE = 3;
    public static final int LAYOUT_TYPE_DIALOG_SMALL = 4;


    /** The survey server's address; a setting. */
    public static String BACKEND_URL = "https://backend.example";
}
