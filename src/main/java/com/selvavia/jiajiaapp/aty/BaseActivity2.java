package com.selvavia.jiajiaapp.aty;

import java.util.ArrayList;

/**
 * Extends SimpleAty and adds no instance behavior of its own.
 */
public class BaseActivity2 extends SimpleAty {

    static {
        new ArrayList<>();
    }
}
