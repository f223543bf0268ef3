/*
 * Accepts a TLS hostname only when it is non-empty and the verifier that was the default at
 * construction also accepts it; every check is logged at error level.
 */
package com.tutk.tutkpush;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class NonEmptyHostnameVerifier implements HostnameVerifier {
    // Taken before this verifier replaces the process-wide default
    private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        TutkLog.instance.error(HttpGetTask.tag, "verify: hostname = " + hostname);
        return hostname.length() > 0 && platformVerifier.verify(hostname, sslSession);
    }
}
