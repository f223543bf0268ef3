/*
 * Shows a full-screen instructions image without the action bar. The Chinese picture is chosen
 * when LanguageHelper reports "zh-CN", and the English picture is used for every other language.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.tutk.kalay.util.BitmapUtils;
import com.tutk.kalay.util.LanguageHelper;
import com.tutk.shamolang.R;

public class InstructionsActivity extends Activity {
    public static final String TAG = "InstructionsActivity";
    private final String language = "zh-CN";
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_instructions);
        imageView = findViewById(R.id.iv_desc);
        String currentLanguage = LanguageHelper.getLanguage(this);
        Log.i(TAG, "当前语言：" + currentLanguage);
        // Index 0 is the width and index 1 the height. Each is halved for decoding, so a 1080×2400
        // screen asks decodeSampledBitmap for 540×1200.
        int[] screenSize = DisplayUtils.getScreenSize(this);
        int width = screenSize[0];
        int height = screenSize[1]; // 获取屏幕的高度
        Log.i(TAG, "width = " + width + ", height = " + height);
        if ("zh-CN".equals(currentLanguage)) {
            // 加载图片并缩放
            Bitmap scaledBitmap = BitmapUtils.decodeSampledBitmap(getResources(), R.drawable.instructions_cn, width/2, height/2);
            imageView.setImageBitmap(scaledBitmap);
        } else {
            // Any other language falls back to the English image, including a null result, since
            // "zh-CN".equals(null) is false.
            Bitmap scaledBitmap = BitmapUtils.decodeSampledBitmap(getResources(), R.drawable.instructions_en, width/2, height/2);
            imageView.setImageBitmap(scaledBitmap);
        }
    }
}
