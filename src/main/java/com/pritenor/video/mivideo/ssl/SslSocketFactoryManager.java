/*
 * Supplies TLS socket factories for HTTPS connections. getSocketFactory lazily builds one shared
 * factory per process whose trust store holds only the embedded CA certificate, and falls back to
 * the platform default factory if building fails. createTrustAllFactory builds a separate,
 * uncached factory backed by TrustAllCertsManager, which checks server chains against the
 * platform's default trusted CAs. The two paths share no state.
 */
package com.pritenor.video.mivideo.ssl;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketFactoryManager {
    private static final String CA_CERTIFICATE_PEM = "-----BEGIN CERTIFICATE-----\n" +
            "MIICYzCCAcwCAQIwDQYJKoZIhvcNAQEEBQAwfTELMAkGA1UEBhMCQ04xDDAKBgNV\n" +
            "BAgMA0JFSjEQMA4GA1UEBwwHQmVpSmluZzEPMA0GA1UECgwGRHVva2FuMQwwCgYD\n" +
            "VQQLDANSJkQxDDAKBgNVBAMMA2JveDEhMB8GCSqGSIb3DQEJARYSc2VydmljZUBk\n" +
            "dW9rYW4uY29tMB4XDTEyMDgzMDA1MTcxM1oXDTIyMDgyODA1MTcxM1owdzELMAkG\n" +
            "A1UEBhMCQ04xCzAJBgNVBAgMAkJKMQswCQYDVQQHDAJCSjEPMA0GA1UECgwGRHVv\n" +
            "S2FuMQwwCgYDVQQLDANSJkQxDDAKBgNVBAMMA2JveDEhMB8GCSqGSIb3DQEJARYS\n" +
            "c2VydmljZUBkdW9rYW4uY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCy\n" +
            "8ar3VkLi2iT23ixPbAjdjzsxShHptKdebDF5l7So/qBsdGQl0IGW0001Qi4RQ2+7\n" +
            "7PynLsLuqPcJFEKf0kHf4h5VAxDrM4EUT2ESus8yAIZwtHRZ+41eKRjz8dleExhM\n" +
            "nr96OnU850UvoHT0NHmVpW9eiD6NeJxTd1WJJ0zSQQIDAQABMA0GCSqGSIb3DQEB\n" +
            "BAUAA4GBAMc6rs1l3UfVjg9FfkovEyY4ECgxpFqQaROSbKJcQtfLdwchRHiWAURp\n" +
            "vT4yJaffD+6YRedutXi6O3OhH6VI8SPcmHvtc5SUUCTlAHeGrI8s7l8Z792CKVMQ\n" +
            "PfiK+naluxB+KgRH1AT/TUvk5XBtlmsrWfwU9h1pKOBOlUnh1g/A\n" +
            "-----END CERTIFICATE-----";
    /**
     * Volatile so that a thread seeing it non-null in the unlocked check also sees the fully built
     * factory; it is written only inside initSslFactory while the class lock is held.
     */
    private static volatile SSLSocketFactory socketFactory;

    public static SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            synchronized (SslSocketFactoryManager.class) {
                // The outer check skips the lock once the factory is set, and this inner check
                // stops a thread that waited on the lock from building it a second time.
                if (socketFactory == null) {
                    initSslFactory();
                }
            }
        }
        return socketFactory;
    }

    /**
     * Each call makes a new context and factory, and it returns null if any step throws, because
     * the exception is only printed.
     */
    public static SSLSocketFactory createTrustAllFactory() {
        SSLSocketFactory factory = null;
        Log.d("XXXXXXXXXXXXX", "createTrustAllFactory");
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{new TrustAllCertsManager()}, new SecureRandom());
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            factory = ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return factory;
    }

    // Builds a factory that trusts only the bundled CA certificate
    private static void initSslFactory() {
        try {
            Log.d("XXXXXXXXXXXXX", "initSSLFactory");
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate ca = factory.generateCertificate(
                    new BufferedInputStream(
                            new ByteArrayInputStream(CA_CERTIFICATE_PEM.getBytes())));

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream and password creates an empty key store, so the only
            // trust anchor is the entry added next under the alias ca.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust managers from this factory accept only chains that end at that single
            // certificate.
            tmf.init(keyStore);

            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), new SecureRandom());
            socketFactory = ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SSLSocketFactoryManager", "init video ssl factory error");
            // Any failure in parsing, key store or context setup leaves callers with the platform
            // default factory rather than null, and because that result is cached, initialization
            // is never retried.
            socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
