package com.fenlania.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The SDK's settings and state. It is registered as a content provider in the manifest, so the
 * system creates it at start-up and hands it the application context.
 */
public class SdkManager extends ContentProvider {

    /**
     * Replaced by the system-created instance in onCreate; before that, appContext returns null.
     */
    private static SdkManager instance = new SdkManager();

    /** The SDK's server; a setting. */
    public String baseUrl = "https://survey-sdk.example/api/v1/";
    public String apiToken = "YOUR_SURVEY_API_TOKEN";
    /**
     * Once set, this class never clears it.
     */
    private boolean disabled;
    private Context context;

    public static SdkManager getInstance() {
        return instance;
    }

    public Context appContext() {
        return context;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void disable() {
        disabled = true;
    }

    @Override
    public boolean onCreate() {
        // The application context is kept so no activity is held.
        context = getContext().getApplicationContext();
        instance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves no data; these overrides only satisfy ContentProvider.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
