/*
 * Hostname verifier that hands every check to the platform's default HttpsURLConnection verifier,
 * so it returns true only when that verifier accepts the hostname for the session.
 */
package com.pritenor.video.mivideo.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Checks the name against the certificate as the platform's default verifier does
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
