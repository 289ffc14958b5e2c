/*
 * Builds the platform's default X509 trust manager over a given truststore and wraps it, adding
 * one shortcut for server chains. Client checks and the accepted-issuer list pass straight through
 * to it. CustomSSLSocketFactory installs this class in its TLS context, so it decides which
 * servers that factory's sockets accept.
 */
package com.cydebex.scg.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts a server chain of a single certificate (a controller's self-signed one) while it is
 * within its validity dates; every other check goes to the first trust manager the platform's
 * default factory builds from the given truststore.
 */
public class TrustManagerX509 implements X509TrustManager {

    private X509TrustManager x509TrustManager;

    public TrustManagerX509(KeyStore truststore) throws NoSuchAlgorithmException, KeyStoreException {

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        trustManagerFactory.init(truststore);

        TrustManager trustmanagers[] = trustManagerFactory.getTrustManagers();
        // If the factory yields no trust managers, construction fails with
        // NoSuchAlgorithmException, so the delegate is never left null. The first entry becomes
        // the delegate, and a non-X509 entry would fail the cast with ClassCastException.
        if (trustmanagers != null && trustmanagers.length != 0) {
            x509TrustManager = (X509TrustManager) trustmanagers[0];
        } else {
            throw new NoSuchAlgorithmException("No Trust Manager Found");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        x509TrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain of exactly one certificate whose signature verifies with its own public key
        // skips the truststore entirely. checkValidity throws CertificateExpiredException or
        // CertificateNotYetValidException outside its dates. Longer chains, and a single
        // certificate signed by another key, go to the delegate.
        if (chain != null && chain.length == 1 && isSelfSigned(chain[0])) {
            chain[0].checkValidity();
            return;
        }
        x509TrustManager.checkServerTrusted(chain, authType);
    }

    /**
     * Any GeneralSecurityException from verify, such as a bad signature, an unknown algorithm or
     * an unsuitable key, counts as not self-signed, so the chain falls through to the delegate.
     */
    private static boolean isSelfSigned(X509Certificate certificate) {
        try {
            certificate.verify(certificate.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return x509TrustManager.getAcceptedIssuers();
    }
}
