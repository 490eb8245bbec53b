/*
 * Lets Retrofit pass request and response bodies as raw Strings. Each call to either factory
 * method returns a new converter, whatever the declared type or annotations are.
 */
package com.selvavia.jiajiasdk.server.jiajia.net.converter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class StringConverterFactory extends Converter.Factory {

    /**
     * Private, so instances come only from create().
     */
    private StringConverterFactory() {
    }

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }


    /**
     * This never returns null, and Retrofit uses the first factory that gives a converter. So for
     * body types, Retrofit stops here, and factories registered after this one are not consulted.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new StringRequestBodyConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new StringResponseBodyConverter();
    }
}
