// Stand-in for the AppUpdater library (not served, and the store is not reachable): compares the
// installed version with latestVersion (a setting; by default the installed one) and shows the
// update dialog, or the no-update message when one is set.
package app.example;

import android.app.AlertDialog;
import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdaterBuilder {

    /** The newest version in the store; null means the installed version is the newest. */
    public static String latestVersion;

    private final Context context;
    private boolean cancelable = true;
    private String updateTitle = "Update available";
    private String noUpdateMessage;
    private int icon;

    public AppUpdaterBuilder(Context context) {
        this.context = context;
    }

    /**
     * The source is ignored: no store is queried, and the newest version comes only from
     * latestVersion.
     */
    public AppUpdaterBuilder setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterBuilder setDisplay(Display display) {
        return this;
    }

    public AppUpdaterBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AppUpdaterBuilder setIntervalDays(int days) {
        return this;
    }

    public AppUpdaterBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /** A null title keeps the default one. */
    public AppUpdaterBuilder setUpdateTitle(String title) {
        if (title != null) {
            updateTitle = title;
        }
        return this;
    }

    public AppUpdaterBuilder setNoUpdateMessage(String message) {
        noUpdateMessage = message;
        return this;
    }

    public void start() {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setCancelable(cancelable).setIcon(icon);
        if (latestVersion != null && !latestVersion.equals(installed)) {
            dialog.setTitle(updateTitle).setMessage("Version " + latestVersion + " is available.")
                    .setPositiveButton("Update", null).setNegativeButton("Later", null).show();
        } else if (noUpdateMessage != null) {
            dialog.setMessage(noUpdateMessage).setPositiveButton("OK", null).show();
        }
    }
}
