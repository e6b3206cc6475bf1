/*
 * Holds the extra names shared by the calling app and the survey activity: the inputs (layout
 * type, border color, key, member id) and the result extras (status, transaction id, points,
 * extras).
 */
package com.obrirex.surveysdk;

public class IntentConstants {

    public static final String SCREEN_LAYOUT_TYPE = "layout_type";
    //...for dynamic colors
    public static final String BORDER_COLOR = "br_color";
    public static final String KEY = "key";
    public static final String MEMBER_ID = "member_id";
    public static final String STATUS = "status";
    public static final String TRANSACTION_ID = "txid";
    public static final String POINTS = "points";
    public static final String EXTRAS = "extras";
}
