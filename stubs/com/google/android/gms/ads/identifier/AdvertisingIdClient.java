// Stand-in for Play services' advertising id: without Play services there is no ad id, so it
// answers "not available".
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Always throws, unlike Play services, which return the device's ad id info when they are
        // installed.
        throw new GooglePlayServicesNotAvailableException();
    }

    public static class Info {
        public String getId() {
            return null;
        }
    }
}
