/*
 * Static helpers that read locally stored user values, hash and decrypt strings, and build a text
 * description of the device. decryptDes turns Base64 DES ciphertext into text and returns its
 * input unchanged on any failure. getUserId and getTotalCoins each read their own
 * SharedPreferences file. md5 yields a 32-character lowercase hex digest. getDeviceInfo gathers
 * build, telephony, package and Android ID values into either one run-together header string or a
 * "||"-separated key=value list. The shared state is the userDetailsPrefs field and the Android ID
 * cached in DefaultStrings.androidId.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AppUtils {

    /**
     * Reassigned on every getUserId call, so it holds whichever user-details preferences were
     * opened last.
     */
    static SharedPreferences userDetailsPrefs;

    /**
     * Builds a DES key from the UTF-8 bytes of pass, Base64-decodes data and decrypts it. Any
     * exception, such as a key shorter than the 8 bytes DESKeySpec needs, bad Base64 or bad
     * padding, is swallowed and the original data string is returned.
     */
    public static String decryptDes(String pass, String data) {

        try {
            DESKeySpec keySpec = new DESKeySpec(pass.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] encrypedData = Base64.decode(data, 0);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] plainText = cipher.doFinal(encrypedData);

            // The decrypted bytes are read with the platform default charset, not UTF-8.
            data = new String(plainText);

        } catch (Exception ignored) {

        }

        return data;
    }


    /**
     * Returns an empty string when no UserId has been stored.
     */
    public static String getUserId(Context context) {

        String userID = "";
        userDetailsPrefs = context.getSharedPreferences("UserDetailes", 0);
        userID = userDetailsPrefs.getString("UserId", "");
        return userID;
    }
    /**
     * The total is stored as a string; a missing or empty value gives 0, and a non-numeric value
     * makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int getTotalCoins(Context context) {
        SharedPreferences totelCoinStore;
        totelCoinStore = context.getSharedPreferences("TotelCoinStore", 0);
        int totalCoin = 0;
        if(!totelCoinStore.getString("TotelCoinStore_value", "").equals(""))
            totalCoin = Integer.parseInt(totelCoinStore.getString("TotelCoinStore_value", ""));
        return totalCoin;
    }
    /**
     * Hashes the string's default-charset bytes; returns null only if MD5 is unavailable.
     */
    public static String md5(String s) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = s.getBytes();
            digest.update(bytes, 0, bytes.length);
            // Signum 1 keeps the value positive, but toString(16) drops leading zeros; a digest
            // whose first byte is 0x0a gives 31 digits, so the loop adds one "0".
            md5 = new BigInteger(1, digest.digest()).toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * With isHeader true the values are joined with no separators after "android"; otherwise each
     * value gets a key= label and the pairs are joined with "||".
     */
    public static String getDeviceInfo(Context context, boolean isHeader) {
        String tm;

        // The Android ID is looked up only while the cached value is empty; later calls reuse it.
        if(DefaultStrings.androidId.equals(""))
            DefaultStrings.androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String serialNo = Build.SERIAL;

        // getDeviceId can throw, for example without phone-state permission, and then the fixed
        // fallback is used. A null result does not throw and is not replaced, so it appears as
        // "null".
        try {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm = tMgr.getDeviceId();
        } catch (Exception e) {
            tm = "3481156846581195";// fallback IMEI
        }

        // Kept only when the package lookup below throws.
        String version = "2.4.4";

        try {
            PackageInfo manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = manager.versionName;
        } catch (Exception ignored) {
        }
        // Null or empty build and version values become "unknown", so each field in the output has
        // text.
        if (manufacturer == null || manufacturer.equals("")) {
            manufacturer = "unknown";
        }
        if (model == null || model.equals("")) {
            model = "unknown";
        }
        if (version == null || version.equals("")) {
            version = "unknown";
        }
        if (serialNo == null || serialNo.equals("")) {
            serialNo = "unknown";
        }

        return (isHeader) ? "android" + manufacturer + model + tm
                + serialNo + version + DefaultStrings.androidId :
                ("device_type=android" + "||" + "device_name=" + manufacturer
                        + "||" + "device_model=" + model + "||" + "imei=" + tm + "||" + "serial_number=" + serialNo + "||"
                        + "app_version=" + version + "||" + "udid=" + DefaultStrings.androidId);
    }

}
