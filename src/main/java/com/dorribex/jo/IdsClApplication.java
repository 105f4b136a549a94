/*
 * Builds extra Application objects at startup from class names stored in the app's manifest
 * meta-data, and registers each one with MultiApplication so the host can run them alongside
 * itself.
 */
package com.dorribex.jo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixlavik.app.MultiApplication;
import com.ixlavik.app.SdkApplication;

public class IdsClApplication extends SdkApplication {

    private String TAG = this.getClass().getSimpleName();

    @Override
    public void addApplications(MultiApplication multiApplication) {
        Log.d(TAG, "ids addApplications");
        // Instantiate every application class named by the SDK_APPLICATION<i> meta-data entries
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Keys are probed by index from 0 up to the total meta-data entry count minus one, so
            // with 4 entries in all only SDK_APPLICATION0 to SDK_APPLICATION3 are checked, and
            // missing indices are skipped.
            for (int i = 0; i < appInfo.metaData.size(); i++) {
                if (appInfo.metaData.containsKey("SDK_APPLICATION"+i)) {
                    String msg = appInfo.metaData.getString("SDK_APPLICATION"+i);
                    Log.d(TAG, " msg == "+msg);
                    // newInstance needs a public no-argument constructor; any reflection failure
                    // or a null metaData leaves the loop for the catch below, so later entries are
                    // not processed.
                    Application app = (Application) Class.forName(msg).newInstance();
                    MultiApplication.addApplication(app);
                    Log.d(TAG, " app == "+app.getClass().getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
