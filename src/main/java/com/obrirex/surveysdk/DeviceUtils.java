/*
 * Reads the device's Settings.Secure ANDROID_ID, which is used wherever no member id is supplied.
 */
package com.obrirex.surveysdk;

import android.content.Context;
import android.provider.Settings;

class DeviceUtils {


    public static String getDeviceId(Context context) {
       return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }
}
