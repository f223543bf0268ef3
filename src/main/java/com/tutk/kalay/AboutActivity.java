/*
 * A screen that shows the app's version name and the IOTC and AV library versions. Each library
 * version is unpacked from a packed 32-bit int into four dot-separated bytes, most significant
 * first.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.shamolang.R;

public class AboutActivity extends Activity {
    private String getAvApiVersion() {
        byte avu8[] = new byte[4];
        int av = AVAPIs.avGetAVApiVer();
        StringBuffer sb = new StringBuffer();
        avu8[0] = (byte) (av >>> 24);
        avu8[1] = (byte) (av >>> 16);
        avu8[2] = (byte) (av >> 8);
        avu8[3] = (byte) av;
        sb.append(avu8[0] & 0xFF).append('.').append(avu8[1] & 0xFF).append('.').append(avu8[2] & 0xFF).append('.').append(avu8[3] & 0xFF);
        return sb.toString();
    }

    private String getIotcVersion()
    {
        byte iotcu8[] = new byte[4];
        int iotc[] = new int[1];
        // The version arrives through a one-element out-array rather than as a return value.
        IOTCAPIs.IOTC_Get_Version(iotc);
        StringBuffer sb = new StringBuffer();
        iotcu8[0] = (byte) (iotc[0] >>> 24);
        iotcu8[1] = (byte) (iotc[0] >>> 16);
        iotcu8[2] = (byte) (iotc[0] >> 8);
        iotcu8[3] = (byte) (iotc[0]);
        sb.append(iotcu8[0] & 0xFF).append('.').append(iotcu8[1] & 0xFF).append('.').append(iotcu8[2] & 0xFF).append('.').append(iotcu8[3] & 0xFF);
        return sb.toString();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.about_activity);
        TextView szVersion   = (TextView) findViewById (R.id.tvVersion);
        TextView iotcVersion = (TextView) findViewById(R.id.tvIOTC);
        TextView avVersion = (TextView) findViewById(R.id.tvAV);

        // With this empty default, the version field shows blank if the package lookup fails.
        String vn = "";
        PackageInfo packageInfo;
        try {

            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            vn = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        szVersion.setText(vn);
        iotcVersion.setText(getIotcVersion());
        avVersion.setText(getAvApiVersion());
    }
}
