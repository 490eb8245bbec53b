/*
 * Reads a whole response body into one String and closes the body afterwards, even when reading
 * throws.
 */
package com.selvavia.jiajiasdk.server.jiajia.net.converter;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

public class StringResponseBodyConverter implements Converter<ResponseBody, String> {
    @Override
    public String convert (ResponseBody body) throws IOException {
        try {
            return body.string();
        }finally {
            body.close();
        }
    }
}
