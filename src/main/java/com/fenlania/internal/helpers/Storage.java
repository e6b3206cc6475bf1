/*
 * Serializes the value with Java serialization, Base64-encodes it on a single line and writes it
 * to the private preferences file "TRStorage", replacing any earlier value under the same key.
 */
package com.fenlania.internal.helpers;

import android.util.Base64;

import com.fenlania.internal.SdkManager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a serializable value under a key in the SDK's preferences.
 */
public class Storage {

    public static void save(Serializable value, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // apply writes to disk in the background; appContext is null before
            // SdkManager.onCreate, and that case ends in the catch.
            SdkManager.getInstance().appContext().getSharedPreferences("TRStorage", 0).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // Any failure, including a value with non-serializable parts, is printed and the save
            // is dropped without telling the caller.
            e.printStackTrace();
        }
    }
}
