package com.dorribex.analytics.dlog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

/**
 * Polls periodically whether an activity of this package is in the foreground and reports
 * player login/logout to Dlog whenever that state changes.
 */
public final class ActivityMonitor implements Runnable {

    // how frequently we check whether we are in the foreground
    private static final int pollIntervalMs = 5000;


    // Has the app been in the foreground before?  Login is only reported on later returns to the foreground
    private static boolean sessionActive = false;

    // set to end the polling loop
    private boolean stopped = false;

    private static final String logTag = "skynetDlog";

    private Context appContext;
    private String[] activityNames;
    private boolean hasTaskPermission = false;
    boolean wasActive = false;

    /**
     * Construct the object; polling only happens when it is run with the GET_TASKS permission granted.
     */
    public ActivityMonitor(Context context) {
        appContext = context.getApplicationContext();


        if (hasPermission(context, Manifest.permission.GET_TASKS)) {
            activityNames = loadActivityNames();
            hasTaskPermission = true;
        }
    }

    /**
     * Loop until stopped, checking every so often to see whether we've entered or left the foreground.
     */
    @Override
    public final void run() {
        if (hasTaskPermission) {
            while (!stopped) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Android 5.0+
                    boolean tmpWasActive = ForegroundChecker.isForeground();
                    if (!tmpWasActive) {
                        if (wasActive) {
                            // If app lose foreground now but previous is at foreground
                            Dlog.onPlayerLogout(appContext);
                        }
                    } else {
                        if (!wasActive) {
                            // If app comes to foreground now but previous is background
                            if (sessionActive) {
                                Dlog.onPlayerLogin(appContext);
                            }

                            sessionActive = true;
                        }
                    }
                    wasActive = tmpWasActive;
                } else {
                    // Use ActivityManager to get foreground app before Android 5.0
                    ActivityManager tasks = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

                    List<ActivityManager.RunningTaskInfo> taskInfo = tasks.getRunningTasks(1);
                    if (taskInfo != null && taskInfo.size() > 0) {
                        ComponentName componentInfo = taskInfo.get(0).topActivity;
                        if (componentInfo != null) {
                            // topActivity can be null occasionally
                            String activityName = componentInfo.getClassName();
                            if (activityNames != null && activityName != null) {
                                // locate className in the list of activity names declared by our package
                                boolean tmpWasActive = false;
                                for (String name : activityNames) {
                                    if (name.equals(activityName)) {
                                        // we found our activity
                                        tmpWasActive = true;
                                        break;
                                    }
                                }
                                if (tmpWasActive == false) {
                                    // had active activity but now not
                                    if (wasActive) {
                                        // Our app's activities are no longer on top; close session
                                        Dlog.onPlayerLogout(appContext);
                                    }
                                } else {
                                    if (wasActive == false) {
                                        // had inactive activity but now active
                                        if (sessionActive) {
                                            // Our application's activity has come to the foreground again
                                            Dlog.onPlayerLogin(appContext);
                                        }

                                        sessionActive = true;
                                    }
                                }

                                wasActive = tmpWasActive;
                            }
                        }
                    }
                }
                // wait some number of milliseconds before our next check
                try {
                    Thread.sleep(pollIntervalMs);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Boolean helper method for checking if a given permission is granted
     * to the current application.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Load the names of all of the Activities in this package by querying the PackageManager.
     * If the query fails, this returns null.
     */
    private String[] loadActivityNames() {
        String[] activityNames = null;
        try {
            ActivityInfo[] activities = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                activityNames = new String[activities.length];
                int i = 0;
                for (ActivityInfo info : activities) {
                    activityNames[i] = info.name;
                    i = i + 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityNames;
    }


    @SuppressLint("NewApi")
    private void checkStateLegacy() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Android 5.0+
            boolean tmpWasActive = ForegroundChecker.isForeground();
            if (!tmpWasActive) {
                if (wasActive) {
                    // If app lose foreground now but previous is at foreground
                    Dlog.onPlayerLogout(appContext);
                }
            } else {
                if (!wasActive) {
                    // If app comes to foreground now but previous is background
                    if (sessionActive) {
                        Dlog.onPlayerLogin(appContext);
                    }

                    sessionActive = true;
                }
            }
            wasActive = tmpWasActive;
        } else {
            // Use ActivityManager to get foreground app before Android 5.0
            ActivityManager tasks = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskInfo = tasks.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo != null) {
                    // topActivity can be null occasionally
                    String activityName = componentInfo.getClassName();
                    if (activityNames != null && activityName != null) {
                        // locate className in the list of activity names declared by our package
                        boolean tmpWasActive = false;
                        for (String name : activityNames) {
                            if (name.equals(activityName)) {
                                // we found our activity
                                tmpWasActive = true;
                                break;
                            }
                        }
                        if (tmpWasActive == false) {
                            if (wasActive) {
                                // Our app's activities are no longer on top; close session
                                Dlog.onPlayerLogout(appContext);
                            }
                        } else {
                            if (wasActive == false) {
                                if (sessionActive) {
                                    // Our application's activity has come to the foreground again
                                    Dlog.onPlayerLogin(appContext);
                                }

                                sessionActive = true;
                            }
                        }

                        wasActive = tmpWasActive;
                    }
                }
            }
        }
    }

    /**
     * Check whether we're in the foreground and report login or logout when that changed.
     */
    private void checkLoginState() {
        boolean tmpWasActive = ForegroundChecker.isForeground();

        if (!tmpWasActive) {
            // had active activity but now not
            if (wasActive) {
                // Our app's activities are no longer on top; close session
                Dlog.onPlayerLogout(appContext);
            }
        } else {
            if (wasActive == false) {
                // had inactive activity but now active
                if (sessionActive) {
                    // Our application's activity has come to the foreground again
                    Dlog.onPlayerLogin(appContext);
                }

                sessionActive = true;
            }

        }

        wasActive = tmpWasActive;
    }

    /**
     * Check the top task's activity against the activities of this package (before Android 5.0).
     */
    private void checkTopActivity() {
        ActivityManager tasks = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = tasks.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo != null) {
                // topActivity can be null occasionally
                String activityName = componentInfo.getClassName();
                if (activityNames != null && activityName != null) {
                    // locate className in the list of activity names declared by our package
                    boolean tmpWasActive = false;
                    for (String name : activityNames) {
                        if (name.equals(activityName)) {
                            // we found our activity
                            tmpWasActive = true;
                            break;
                        }
                    }
                    if (tmpWasActive == false) {
                        // had active activity but now not
                        if (wasActive) {
                            // Our app's activities are no longer on top; close session
                            Dlog.onPlayerLogout(appContext);
                        }
                    } else {
                        if (wasActive == false) {
                            // had inactive activity but now active
                            if (sessionActive) {
                                // Our application's activity has come to the foreground again
                                Dlog.onPlayerLogin(appContext);
                            }

                            sessionActive = true;
                        }
                    }

                    wasActive = tmpWasActive;
                }
            }
        }
    }

    /**
     * Stop monitoring the state of the application.
     */
    public final void stop() {
        // we only set a boolean, so not worth forcing a synchronous exit
        stopped = true;

        // if our app is active, report a logout
        if (wasActive) {
            Dlog.onPlayerLogout(appContext);
        }
    }

    private void markStopped() {
        stopped = true;
    }
}
