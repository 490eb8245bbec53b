/*
 * Its toString renders the runtime subclass's non-null fields as JSON through Gson.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

import com.google.gson.Gson;

public class BaseEn {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
