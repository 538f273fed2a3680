/* Stand-in for the Android support library's AppCompatActivity (not served here): a plain Activity. */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
