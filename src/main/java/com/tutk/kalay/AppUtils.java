/*
 * Static helpers shared across the app: hardware probes that open and then release the microphone
 * or camera to test whether it can be used, permission checks that request missing permissions
 * with fixed request codes (1 for storage, 2 for camera), locale and language lookups, a saved
 * language preference, input validation and text filters, and reading a process command line from
 * /proc. The methods are independent of one another. The one piece of shared state they write is
 * the public static audioBufferSize, which canRecordAudio overwrites on each call.
 */
package com.tutk.kalay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class AppUtils {
    /**
     * Recording settings used by canRecordAudio: microphone source, 44100 Hz, stereo, 16-bit PCM.
     * They are public and mutable, so a change made elsewhere also changes what the probe tests.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Set by each canRecordAudio call to AudioRecord's minimum buffer size for the settings above.
     * getMinBufferSize returns a negative error code when the combination is unsupported.
     */
    public static int audioBufferSize = 0;

    /**
     * Permission groups passed to ActivityCompat.requestPermissions. checkStoragePermission tests
     * only WRITE_EXTERNAL_STORAGE but requests both entries of this array.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] cameraPermissions = {
            Manifest.permission.CAMERA};
    public static String[] microphonePermissions = {
            Manifest.permission.RECORD_AUDIO};
    public static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static Toast toast = null;

    /**
     * Returns only the language code from the resources configuration's locale, e.g. "en", with no
     * country part, unlike getSystemLanguageTag.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Probes the microphone by really starting a recorder. The result is true only if its state
     * becomes RECORDSTATE_RECORDING, and the recorder is released on both the success and the
     * failure path so the device is not held.
     */
    public static boolean canRecordAudio(Context context) {

        audioBufferSize = 0;
        audioBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        AudioRecord audioRecorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, audioBufferSize);
        // startRecording throws IllegalStateException when the recorder failed to initialize, for
        // example without the record permission. The exception is only logged, and the state check
        // below decides the result.
        try {
            audioRecorder.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecorder.release();
            return false;
        }

        audioRecorder.stop();
        audioRecorder.release();

        return true;
    }

    /**
     * Joins language and country with a hyphen, e.g. "zh-CN" or "en-US". On API 24+ the first
     * entry of the user's locale list is used instead of the process default. A locale with no
     * country yields a trailing hyphen, e.g. "en-".
     */
    public static String getSystemLanguageTag() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * True only when the primary external storage state is exactly MEDIA_MOUNTED. A read-only
     * mount reports MEDIA_MOUNTED_READ_ONLY and returns false.
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        else
            return false;
    }

    /**
     * Stores the value under key "lang" in the private preferences file "lang". commit writes
     * synchronously, so the value is persisted when this returns.
     */
    public static void saveLanguage(Context c, String strLang) {
        SharedPreferences.Editor editor = c.getSharedPreferences("lang", Context.MODE_PRIVATE).edit();
        editor.putString("lang", strLang);
        editor.commit();
    }

    /*
     * 判斷字串是否為英數混合
     */
    public static boolean isAlphanumericMixed(String inputString) {
        // The check needs both flags set and the whole string matching ASCII letters and digits.
        // For example, "abc123" passes; "abcdef" fails for lack of a digit; "abc 12" fails the
        // regex; an empty string leaves both flags false. Character.isDigit and isLetter also
        // accept non-ASCII characters, so the regex is what restricts the result to ASCII.
        boolean isNumber = false;
        boolean isLetter = false;

        for (int i = 0; i < inputString.length(); i++) {
            if (Character.isDigit(inputString.charAt(i))) {
                isNumber = true;
            } else if (Character.isLetter(inputString.charAt(i))) {
                isLetter = true;
            }
        }

        if (!isNumber || !isLetter || !inputString.matches("^[a-zA-Z0-9]+$")) {
            return false;
        }

        return true;
    }

    /*
     *  Check storage permission
     */
    public static boolean checkStoragePermission(Activity activity) {
        // Returns true if the permission is already granted. Otherwise it fires an asynchronous
        // request with code 1 and returns false, so the caller has to act again from
        // onRequestPermissionsResult.
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
            return false;
        }
        return true;
    }

    /**
     * setFilters replaces any filters already on the field with NoSpaceInputFilter plus a
     * 12-character length limit.
     */
    public static void applyInputFilters(EditText editText) {
        InputFilter noSpaceInputFilter = new NoSpaceInputFilter();
        editText.setFilters(new InputFilter[]{noSpaceInputFilter, new InputFilter.LengthFilter(12)});
    }

    /**
     * Each reflective block has its own try, so a failure in the first does not skip the second;
     * failures are only logged.
     */
    public static void disableHiddenApiWarning() {
        try {
            Class c = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = c.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fetches the current ActivityThread instance through its static currentActivityThread
        // method, then sets that instance's mHiddenApiWarningShown field to true.
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests the camera by opening it and writing its own parameters back. Any exception yields
     * false, including Camera.open returning null when there is no back-facing camera, which
     * throws on getParameters. Any camera that was opened is released afterwards.
     */
    public static boolean isCameraAvailable() {
        boolean is = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            is = false;
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims it. Arguments in that file are
     * NUL-separated, and trim strips trailing NUL and other control characters. The result is null
     * when the file cannot be read or is empty. The reader is closed in finally on every path.
     */
    public static String readProcessCmdline(int pid) {
        String cmdline = null;
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            cmdline = localBufferedReader.readLine();
            if (!TextUtils.isEmpty(cmdline)) {
                cmdline = cmdline.trim();
            }
            return cmdline;
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
            cmdline = null;
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cmdline;
    }

    /**
     * Same pattern as checkStoragePermission, but for CAMERA with request code 2.
     */
    public static boolean checkCameraPermission(Activity activity) {
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 2);
            return false;
        }
        return true;
    }

    /**
     * True if this app's package name equals any entry exactly. A null or empty list returns
     * false, and a null entry simply fails the equals test.
     */
    public static boolean isPackageInList(Context context, String[] fliterList) {
        boolean is = false;
        if (fliterList != null && fliterList.length > 0) {
            for (int i = 0; i < fliterList.length; i++) {
                if (context.getPackageName().equals(fliterList[i])) {
                    return true;
                }
            }
        }
        return is;
    }
}
