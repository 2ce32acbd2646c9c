package com.xiaomi.passport.appwhitelist;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.xiaomi.accountsdk.utils.CloudCoder;
import com.xiaomi.accountsdk.utils.StreamUtils;
import com.xiaomi.passport.appwhitelist.model.AppSignatureHash;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * A utility class that used to help verify the identity of the provided multi packages.
 */

public class WhiteListChecker {
    /**
     * Shared by all instances. Once a non-null signature is cached it is never refreshed; a null
     * result is not kept, so a later lookup retries.
     */
    private static volatile Signature cachedSignature = null;

    /**
     * get signature of the current app.
     *
     * @return signature of the current app, or null if no context is set
     */
    Signature getLocalSignature() {
        // With no context set, this returns null without caching, so a later AppContextHolder.init
        // takes effect.
        return cachedSignature != null ? cachedSignature :
                ((AppContextHolder.getAppContext() == null) ? null
                        : (cachedSignature = getPackageSignature(AppContextHolder.getAppContext().getPackageName())));
    }

    /**
     * Whether the provided package name is inside white list, i.e. with the same signature as local is.
     *
     * @param pkgName package name of the inspected app
     * @return if the provided package is inside white list or not.
     */
    public boolean isWhitelisted(String pkgName) {
        // Either signature missing gives false. Only each package's first signature is compared,
        // byte for byte.
        Signature localSignature = getLocalSignature();
        Signature pkgSignature = getPackageSignature(pkgName);

        return localSignature != null && pkgSignature != null
                && Arrays.equals(localSignature.toByteArray(), pkgSignature.toByteArray());
    }

    /**
     * Returns the certificate information of the designated package.
     *
     * @return package certificate information, or null if unavailable or the certificate is invalid
     */
    AppSignatureHash getCertInfo(String packageName) {
        AppSignatureHash certInfo = null;
        ByteArrayInputStream stream = null;
        try {
            Signature sign = getPackageSignature(packageName);
            if (sign == null) {
                return null;
            }
            byte[] sigBytes = sign.toByteArray();
            stream = new ByteArrayInputStream(sigBytes);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(stream);
            // An expired or not-yet-valid certificate throws a CertificateException subclass,
            // which yields null below.
            cert.checkValidity();

            // The hashes cover the raw signature bytes, not the parsed certificate, and are
            // upper-case hex.
            String md5Sig = CloudCoder.md5Hex(sigBytes).toUpperCase();
            String sha1Sig = CloudCoder.sha1Hex(sigBytes).toUpperCase();
            certInfo = new AppSignatureHash.Builder().setSha1(sha1Sig).setMd5(md5Sig).build();
        } catch (CertificateException e) {
            return null;
        } finally {
            // Also runs on the early return, when the stream is still null.
            StreamUtils.closeQuietly(stream);
        }
        return certInfo;
    }

    /**
     * First signature of the designated package name
     *
     * @param packageName package name
     * @return first signature of the package, or null if not found
     */
    Signature getPackageSignature(String packageName) {
        // Null when no context is set or the package is not installed.
        Signature pkgSignature = null;
        if (AppContextHolder.getAppContext() != null) {
            try {
                PackageInfo packageInfo = AppContextHolder.getAppContext().getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Only the first signer is used; any further signatures are ignored.
                pkgSignature = packageInfo.signatures[0];
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return pkgSignature;
    }

}
