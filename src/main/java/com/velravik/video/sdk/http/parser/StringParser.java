/*
 * Reads the stream to its end regardless of length and keeps it as a UTF-8 string; invalid byte
 * sequences become replacement characters.
 */
package com.velravik.video.sdk.http.parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body as UTF-8 text.
 */
public class StringParser extends DataParser<String> {

    @Override
    public String read(InputStream in, int length) throws IOException {
        data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return data;
    }
}
