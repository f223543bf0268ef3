/*
 * Debug helpers that write raw frame bytes and bitmaps to the root of external storage.
 * saveFrameData appends each call's bytes to one static stream, which is created on the first
 * call. closeStream closes that stream and clears the state, so the next call starts a new file.
 * All state is static, so only one frame recording exists at a time, and saveBitmapWithRgb
 * overwrites a single fixed PNG.
 */
package com.tutk.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavaDataUtils {
    private static DataOutputStream dos;
    private static File file;
    private static File mRgbFile;
    public static final String TAG = "SavaDataUtils";

    /**
     * 逐帧保存文件
     *
     * @param data      每帧数据
     * @param nLength   每帧长度
     * @param prefix    文件前缀名
     * @param extension 文件扩展名
     */
    public static void saveFrameData(byte[] data, int nLength, String prefix, String extension) {
        // An empty prefix or extension skips the frame entirely, even while a recording is open.
        if (TextUtils.isEmpty(extension) || TextUtils.isEmpty(prefix)) {
            return;
        }
        // The name and path are fixed at the first call, and later calls ignore their prefix and
        // extension. For example, prefix "video", extension "h264" and a clock of 12345 ms give
        // "<external storage>/video_12345.h264".
        if(file==null) {
            String fileName = prefix + "_" + System.currentTimeMillis() + "." + extension;
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
            // An existing file with that name is deleted so the recording starts empty.
            if(file.exists())
            {
                file.delete();
                Log.i(TAG, "删除文件");
            }
            try {
                file.createNewFile();
                Log.i(TAG, "创建文件");
            } catch (IOException e) {
                Log.e(TAG, "创建文件失败");
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                BufferedOutputStream out = new BufferedOutputStream(outputStream);
                // The stream is buffered, so bytes may stay in memory until it is closed.
                dos = new DataOutputStream(out);
            } catch (Throwable e) {
                e.printStackTrace();
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        try {
            if (dos != null) {
                // Writes exactly nLength bytes from offset 0, so nLength must not exceed
                // data.length; otherwise the exception is caught and the stream is closed.
                dos.write(data, 0, nLength);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static void closeStream(){
        try {
            // Sleeps 500 ms before closing; an interrupt during the sleep skips the close and
            // leaves the stream open.
            Thread.sleep(500);
            if (dos != null) {
                try {
                    // Closing flushes the buffered bytes to the file.
                    dos.close();
                    Log.i(TAG, "关闭数据保存");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Clearing both fields makes the next saveFrameData call create a new file.
                dos = null;
                file = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * @Title: SavaDataUtils
     * @Description: 保存bitamp
     */
    public static void saveBitmapWithRgb(Bitmap bmp) {
        if (bmp == null) {
            Log.e(TAG, "Bitmap null！！");
            return;
        }
        // The PNG file is created once per process and then reused.
        if (mRgbFile == null) {
            mRgbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/kalay_rgb.png");
            if (mRgbFile.exists()) {
                mRgbFile.delete();
                Log.i(TAG, "删除文件");
            }
            try {
                mRgbFile.createNewFile();
                Log.i(TAG, "创建文件");
            } catch (IOException e) {
                Log.e(TAG, "创建文件失败");
            }
        }
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates the file, so each call replaces the previous image.
            fos = new FileOutputStream(mRgbFile);
            // PNG is lossless, so the quality value 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
