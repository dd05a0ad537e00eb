package com.velravik.stubs;

import com.velravik.stubs.platform.PlatformServer;

import java.io.IOException;
import java.net.BindException;

/**
 * Starts the stand-ins that listen on this machine (the platform servers behind the SOCKS endpoint that
 * socksProxyHost/socksProxyPort point at). Tests and the launcher call start() first; later calls only stop the
 * stand-in devices' video streams of the run (test) before.
 */
public final class StubServers {

    /** Set once a platform stand-in of this JVM listens (survives a second copy of this class in another class loader). */
    private static final String RUNNING = "stub.platform.running";

    private static PlatformServer platform;

    private StubServers() {
    }

    public static synchronized void start() {
        StubVideo.stopAll();
        if (platform != null) {
            return;
        }
        int port = Integer.getInteger("socksProxyPort", 18080);
        try {
            platform = PlatformServer.start(port);
            System.setProperty(RUNNING, String.valueOf(port));
        } catch (BindException e) {
            if (!String.valueOf(port).equals(System.getProperty(RUNNING))) {
                throw new IllegalStateException("port " + port + " of the platform stand-in is taken", e);
            }
        } catch (IOException e) {
            throw new IllegalStateException("platform stand-in did not start", e);
        }
    }
}
