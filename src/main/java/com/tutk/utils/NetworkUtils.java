/*
 * Two blocking reachability checks: an HTTP GET that succeeds only on status 200, and a system
 * ping whose exit code decides the result. Errors are printed and mapped to false.
 */
package com.tutk.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkUtils {
       public static boolean isCheckNetwork(String url)
    {
        if (null == url)
        {
            // A null url falls back to a fixed public page.
            url = "https://www.apple.com/";
        }
        HttpURLConnection conn = null;

        try {
            URL address = new URL(url);
            conn = (HttpURLConnection) address.openConnection();
            // With 15,000 ms for both connect and read, one call can block for about 30 seconds
            // before any redirect, so it should not run on the Android main thread.
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36");
            // Redirects are followed, so a redirect to a page that answers 200 counts as online;
            // HttpURLConnection does not follow redirects that change protocol.
            conn.setInstanceFollowRedirects(true);
            int repCode = conn.getResponseCode();
            if (200 == repCode) {
                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The disconnect runs on every path, including the early return of true.
            if (null != conn) conn.disconnect();
        }
        return false;
    }
    public static boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("ping -c 3 114.114.114.114");//ping3次
            // waitFor blocks until all three pings finish, and only exit value 0 returns true.
            int exitValue = ipProcess.waitFor();
            return exitValue == 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }
}
