/*
 * Empty subclass of CountryCodeAty; activities extending it inherit the countryCode field.
 */
package com.selvavia.jiajiaapp.aty;

public class BaseActivity extends CountryCodeAty {
    
}
