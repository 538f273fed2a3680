/*
 * An AppCompat activity base whose getPackageName simply returns the inherited value.
 */
package com.renriria.relibue;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
  @Override
  public String getPackageName() {
    return super.getPackageName();
  }
}
