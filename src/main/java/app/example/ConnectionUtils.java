/*
 * Reports the device's active network as a small int code and whether this app's own package is in
 * the foreground, using the system connectivity and activity services. getConnectionType asks
 * getNetworkType and maps each of the three known codes to itself. Every method catches any
 * exception, prints its stack trace and returns its starting default: TYPE_NONE, -1 or true.
 */
package app.example;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;

public class ConnectionUtils {

    /**
     * Codes returned by both network methods; an active network that is neither Wi-Fi nor mobile
     * (for example ethernet) leaves the result at TYPE_NONE.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NONE = 0;

    private static int getNetworkType(Context context){
        int netState = TYPE_NONE;

        try {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            // No active network means the device is offline, which is reported the same way as an
            // unrecognised network type.
            if(networkInfo == null){
                netState = TYPE_NONE;
            }else {
                int nType = networkInfo.getType();
                if(nType == ConnectivityManager.TYPE_WIFI){ //WIFI
                    netState = TYPE_WIFI;
                }else if(nType == ConnectivityManager.TYPE_MOBILE){
                    netState = TYPE_MOBILE;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return netState;
    }

    public static int getConnectionType(Context context){

        // Stays -1 only if an exception escapes or the type matches none of the three codes.
        int connectionType = -1;

        try {

            int type = getNetworkType(context);
            if (type == TYPE_WIFI) {
                connectionType = TYPE_WIFI;
            } else if (type == TYPE_MOBILE) {
                connectionType = TYPE_MOBILE;
            } else if (type == TYPE_NONE) {
                connectionType = TYPE_NONE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connectionType;
    }

    public static boolean isAppInBackground(Context context) {
        boolean state = true;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Above KITKAT_WATCH (API 20), foreground state is read from running-process
            // importance; older versions inspect the top activity of the most recent task instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
                for(ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList){
                    if(appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        for(String activeProcess : appProcessInfo.pkgList){
                            if(activeProcess.equals(context.getPackageName())){
                                // The app counts as foreground if any foreground process lists
                                // this package; once set false, later processes cannot set it
                                // back.
                                state = false;
                            }
                        }
                    }
                }
            } else {
                // Asks for only the top task; an empty list makes get(0) throw, which the catch
                // turns into a true result.
                List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
                ComponentName componentInfo = taskInfoList.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName())) {
                    state = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }
}
