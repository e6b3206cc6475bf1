// Stand-in for the Peanut Labs SDK (not served): openRewardsCenter shows a plain rewards screen
// for the end user.
package com.peanutlabs.plsdk;

import android.app.Activity;
import android.app.AlertDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The key given to setApplicationKey is dropped, and openRewardsCenter shows a plain dialog rather
 * than the Peanut Labs rewards center; it reports opening but never closing.
 */
public class PeanutLabsManager {

    private static final PeanutLabsManager INSTANCE = new PeanutLabsManager();
    private int applicationId;
    private String endUserId;
    private IRewardsCenterEventsHandler handler;

    public static PeanutLabsManager getInstance() {
        return INSTANCE;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationKey(String applicationKey) {
    }

    public void setEndUserId(String endUserId) {
        this.endUserId = endUserId;
    }

    public void setUserId(String userId) {
        endUserId = userId;
    }

    public void setRewardsCenterEventsHandler(IRewardsCenterEventsHandler handler) {
        this.handler = handler;
    }

    public void openRewardsCenter(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Peanut Labs")
                .setMessage("Rewards center of app " + applicationId + " for " + endUserId)
                .setPositiveButton("Close", null).show();
        if (handler != null) {
            handler.onRewardsCenterOpened();
        }
    }

    public String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
