/*
 * Builds a TLS SSLContext whose TrustManagerFactory checks server certificates against a single
 * X.509 certificate read from the app's assets.
 */
package com.torvatix.basemodel.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpSslUtils {

    /** SSLContext trusting only the certificate in assets/fileName. */
    public static SSLContext getSslContextForCertificateFile(Context context, String fileName)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, so the asset certificate becomes its only
        // entry.
        keyStore.load(null, null);
        // The stream is closed even when parsing fails. A missing asset throws IOException and a
        // bad certificate throws CertificateException, both to the caller.
        try (InputStream in = context.getAssets().open(fileName)) {
            keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }
}
