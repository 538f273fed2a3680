/*
 * An activity base for ad-bearing screens that only passes onCreate through to BaseActivity.
 */
package com.renriria.relibue;

import android.os.Bundle;

public class AdActivity extends BaseActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
  }
}
