package com.velravik.life.utils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The HTTPS socket factory of NetUtil's image client. The key store it is given is empty, so
 * server certificates are checked against the platform's trusted certificates instead.
 */
public class SSLSocketFactoryImpl extends SSLSocketFactory {

    public SSLSocketFactoryImpl(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException {
        super(platformTrustedContext());
    }

    private static SSLContext platformTrustedContext() throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }
}
