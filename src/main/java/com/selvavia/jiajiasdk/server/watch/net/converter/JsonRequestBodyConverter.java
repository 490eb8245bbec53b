/*
 * Turns a String into a JSON request body: the text is encoded as UTF-8 into an okio Buffer and
 * wrapped with an application/json media type.
 */
package com.selvavia.jiajiasdk.server.watch.net.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class JsonRequestBodyConverter implements Converter<String, RequestBody> {
    private static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=UTF-8");

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public RequestBody convert(String value) throws IOException {
        Buffer buffer = new Buffer();

        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET);
        writer.write(value);
        // Closing flushes the writer's internal encoder buffer into the Buffer; without it
        // readByteString could miss the tail of the text.
        writer.close();

        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
