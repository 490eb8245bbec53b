package com.selvavia.jiajiasdk.server.jiajia.net.converter;

import g.c0;
import g.w;

import j.f_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class StringRequestBodyConverter implements f_2<String, c0> {
    private static final w jsonMediaType
            = w.b("application/json; charset=UTF-8");

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Encodes the value as UTF-8 and labels it as JSON, so the value must already be JSON text.
     */
    @Override
    public c0 convert (String value) throws IOException {
        h.c_2 buffer = new h.c_2();
        Writer writer = new OutputStreamWriter(buffer.c(), utf8Charset);
        writer.write(value);
        // Closing flushes the writer; without it the buffer can be empty or cut short.
        writer.close();
        return c0.a(jsonMediaType, buffer.e());
    }
}
