/*
 * Looks up the device's advertising ID through Google Play services on a background thread and
 * delivers it on the main thread. A non-empty result is also cached in the static advertisingId
 * for other code to read. The callback always receives the raw result, which may be empty or null.
 */
package app.example;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdTask  extends AsyncTask<Void, Void, String> {
    /**
     * Starts empty and is only overwritten by a non-empty lookup, so a later failed lookup keeps
     * the earlier ID.
     */
    public static String advertisingId = "";

    private Context context;
    private AdIdCallback callback;

    public interface AdIdCallback {
        void onAdIdReceived(String id);
    }

    public AdvertisingIdTask(Context context, AdIdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String adId;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // A null info object yields null here, while any of the three caught failures yields
            // an empty string instead.
            adId = adInfo != null ? adInfo.getId() : null;
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            adId = "";
        }
        return adId;
    }

    @Override
    protected void onPostExecute(String adId) {
        if (!TextUtils.isEmpty(adId)) advertisingId = adId;
        if (callback != null) callback.onAdIdReceived(adId);
    }
}
