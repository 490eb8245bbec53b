/*
 * Reads a whole response body into a String and closes the body in the finally block, even if
 * reading throws.
 */
package com.selvavia.jiajiasdk.server.watch.net.converter;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

public class StringResponseBodyConverter implements Converter<ResponseBody, String> {
    @Override
    public String convert(ResponseBody value) throws IOException {
        try {
            return value.string();
        } finally {
            value.close();
        }
    }
}
