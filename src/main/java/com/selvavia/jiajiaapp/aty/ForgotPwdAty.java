/*
 * Reuses the parent reset screen unchanged; onCreate only calls the superclass.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;

public class ForgotPwdAty extends FlavorForgotPwdAty {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
