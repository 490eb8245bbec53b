/*
 * Turns a String into an HTTP request body by encoding it as UTF-8 bytes labelled
 * application/json. The text itself is neither checked nor changed.
 */
package com.selvavia.jiajiasdk.server.jiajia.net.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class StringRequestBodyConverter implements Converter<String, RequestBody> {
    private static final MediaType jsonMediaType
            = MediaType.parse("application/json; charset=UTF-8");

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    @Override
    public RequestBody convert (String value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), utf8Charset);
        // Writer.write throws NullPointerException for a null value, so a null body fails here.
        writer.write(value);
        // Closing flushes the writer's encoder into the buffer; reading the buffer before that
        // could miss characters still held in the writer. For example, "é" ends up in the buffer
        // as two bytes.
        writer.close();
        return RequestBody.create(jsonMediaType, buffer.readByteString());
    }
}
