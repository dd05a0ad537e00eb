/*
 * Decodes the whole stream into a Bitmap and keeps it as data, ignoring length.
 */
package com.velravik.video.sdk.http.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the body as an image.
 */
public class BitmapParser extends DataParser<Bitmap> {

    @Override
    public Bitmap read(InputStream in, int length) throws IOException {
        data = BitmapFactory.decodeStream(in);
        if (data == null) {
            // Undecodable data makes BitmapFactory return null; this RuntimeException reaches
            // VelravikHttpClient.execute as client OtherException, never retried.
            throw new IllegalStateException("body is not an image");
        }
        return data;
    }
}
