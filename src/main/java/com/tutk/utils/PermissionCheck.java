/*
 * Verifies the running app's package name through the native library tutk_media, which is loaded
 * when the class initializes. check finds the current Application by reflection. It throws
 * UnknownError when no Application is found or when the native check returns -1.
 */
package com.tutk.utils;

import android.annotation.TargetApi;
import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public final class PermissionCheck {
    static {
        System.loadLibrary("tutk_media");
    }

    public  static void check(String pkName) {
        Application app = getApplication();
        if (null==app) {
            // UnknownError is an Error, so catch (Exception) blocks in callers will not stop it.
            throw new UnknownError("Unknown Application!");
        }
        // The app's own package name goes first, and the caller's argument goes second as authID.
        if ( checkPackageName(app.getPackageName(),pkName) == -1) {
            throw new UnknownError("Please use permissible package name!");
        }
    }

    @TargetApi(19)
    private static Application getApplication() {
        try {
            // Reaches the hidden ActivityThread through reflection; any reflection failure is
            // printed and returns null, which check turns into UnknownError.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            return (Application) app;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    // returns -1 when the package name is not permitted
    private static native int checkPackageName(String pkName,String authID);
}
