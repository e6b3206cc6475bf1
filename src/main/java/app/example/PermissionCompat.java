package app.example;

import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks (support-compat's ContextCompat.checkSelfPermission).
 */
public class PermissionCompat extends ContextCompat {
}
