package com.velravik.life;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's sandbox configuration (found through META-INF/services) with org.apache.http left
 * to the test class path. The sandbox would otherwise take those classes from android-all, which
 * holds old partial copies of a few of them (SSLSocketFactory, HttpParams, ...) that do not fit
 * the httpclient jar NetUtil is built against.
 */
public class HttpClientAndroidConfigurer extends AndroidConfigurer {

    @Inject
    public HttpClientAndroidConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
