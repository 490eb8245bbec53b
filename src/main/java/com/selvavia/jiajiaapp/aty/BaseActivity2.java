/*
 * Empty subclass of SimpleAty that adds nothing to what SimpleAty inherits.
 */
package com.selvavia.jiajiaapp.aty;

public class BaseActivity2 extends SimpleAty {
}
