package com.selvavia.jiajiasdk.server.jiajia.net.converter;

import g.e0;

import j.f_2;

import java.io.IOException;

public class StringResponseBodyConverter implements f_2<e0, String> {
    @Override
    public String convert (e0 body) throws IOException {
        // The body is closed even when reading it throws.
        try {
            return body.d();
        }finally {
            body.close();
        }
    }
}
