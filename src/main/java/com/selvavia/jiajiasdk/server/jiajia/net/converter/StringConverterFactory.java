package com.selvavia.jiajiasdk.server.jiajia.net.converter;

import g.c0;
import g.e0;

import j.f_2;
import j.s;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Every request value and every response body go through the String converters below, whatever the
 * declared type or annotations.
 */
public class StringConverterFactory extends f_2.a_2 {

    /**
     * Private, so instances come only from create().
     */
    private StringConverterFactory() {
    }

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }


    @Override
    public f_2<?, c0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, s retrofit) {
        return new StringRequestBodyConverter();
    }

    @Override
    public f_2<e0, ?> a(Type type, Annotation[] annotations, s retrofit) {
        return new StringResponseBodyConverter();
    }
}
