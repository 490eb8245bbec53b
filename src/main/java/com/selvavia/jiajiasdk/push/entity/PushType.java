/*
 * Lists three push kinds with numeric codes 1 to 3, each with a text name identical to its
 * constant's identifier.
 */
package com.selvavia.jiajiasdk.push.entity;

public enum PushType {
    command(1,"command"),
    message(2,"message"),
    feedback(3,"feedback");

    int value;
    PushType(int value,String name) {
        this.value = value;
        this.name = name;
    }

    String name;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
