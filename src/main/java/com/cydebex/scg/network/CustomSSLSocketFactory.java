/*
 * Supplies Apache HttpClient with TLS sockets whose server checks go through TrustManagerX509
 * rather than through the parent factory's own context. The constructor hands the truststore to
 * the parent, which keeps providing the hostname verifier, and then builds a separate TLS context
 * for the sockets. Both socket methods draw from that separate context, and only the layered one
 * also checks the hostname here.
 */
package com.cydebex.scg.network;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory {

    SSLContext sslContext;

    public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // The truststore is used twice: the parent's constructor gets it, and TrustManagerX509
        // builds its delegate from it. Passing null key managers and a null random source leaves
        // those to the provider defaults.
        sslContext = SSLContext.getInstance("TLS");
        TrustManager[] trustManagers = new TrustManager[] { new TrustManagerX509(truststore) };
        sslContext.init(null, trustManagers, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
    UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The hostname check runs after the TLS socket wraps the existing connection, and a
        // mismatch makes verify throw, so the socket is never returned. autoClose is passed
        // through and decides whether closing the TLS socket also closes the underlying one.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, and this method does no hostname check.
        return sslContext.getSocketFactory().createSocket();
    }
}
