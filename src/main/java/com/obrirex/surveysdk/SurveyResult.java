/*
 * Holds static pending transaction id and points, set from survey replies and read when finishing.
 */
package com.obrirex.surveysdk;

class SurveyResult {

    static String transactionId;
    static int points ;

}
