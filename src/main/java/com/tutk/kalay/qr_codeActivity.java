/*
 * Scans QR codes from a camera preview, or decodes an image picked from the gallery. Results from
 * the live scanner go to ScanResultListener, and a picked image's path goes to QrImageDecoder with
 * a QrScanResultListener. The picker uses request code 10. onActivityResult handles that code
 * itself and passes results for other request codes back to its own caller through setResult
 * before finishing.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;
import com.tutk.zxing.QrImageDecoder;
import com.tutk.zxing.ViewfinderView;

public class qr_codeActivity extends Activity {

    private static final String TAG = "qr_codeActivity";

    /**
     * Surface that the viewfinder draws the camera preview on; it is handed over in onResume.
     */
    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    /**
     * Underlined text button with a listener built from this activity.
     */
    private TextView albumButton;

    // 打开系统图片
    final void openImagePicker() {
        // Before KitKat this uses GET_CONTENT limited to openable images; from KitKat on it uses
        // ACTION_PICK on external media images. Both use request code 10, which onActivityResult
        // checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 10);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 10);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // A cancelled pick comes back with no data, and then nothing happens.
            if (data != null && data.getData() != null) {
                String path = getImagePath(data.getData());
                if (path != null) {
                    QrImageDecoder.decodeImage(path, new QrScanResultListener(this));
                } else {
                    Toast.makeText(this, getText(R.string.tips_no_qrcode).toString(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // For request codes other than 10, RESULT_OK copies the returned extras into a new
            // Intent and finishes, code 21 is passed on with an empty Intent, and any other result
            // code leaves this activity open.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Bundle bundle = data.getExtras();
                    Intent acivity = new Intent();
                    acivity.putExtras(bundle);
                    setResult(Activity.RESULT_OK, acivity);
                    finish();
                    break;
                case 21:
                    setResult(21, new Intent());
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        initViews();
    }

    protected void onPause() {
        super.onPause();
        // Matched with the a call in onResume, so each resume and pause pair calls the viewfinder
        // once each.
        viewfinderView.b();
    }

    protected void onResume() {
        super.onResume();
        // Passes this activity and the preview surface to the viewfinder each time the activity
        // resumes.
        viewfinderView.a(this, previewView);
    }

    private void initViews() {
        setContentView(R.layout.qr_code_activity);
        albumButton = (TextView) findViewById(R.id.tv_album);
        albumButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        albumButton.setOnClickListener(new QrCodeRetryListener(this));

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Results from the live scanner go to ScanResultListener, which is separate from the
        // QrScanResultListener used for gallery images.
        viewfinderView.setOnCompletionScanListener(new ScanResultListener(this));
    }

    /**
     * Turns a media store URI into a file path through the DATA column. It returns null when
     * that column is missing, when there is no cursor or when the cursor has no row.
     */
    private String getImagePath(Uri uri) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // 好像是android多媒体数据库的封装接口，具体的看Android文档
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            // An empty result gives null, as there is no row to read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // 最后根据索引值获取图片路径
            String path = cursor.getString(column_index);
            return path;
        } catch (IllegalArgumentException e) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the DATA column is
            // missing. The exception is logged, and the method goes on to return null.
            LogUtils.E(TAG, "IllegalArgumentException");
        }
        return null;
    }

}
