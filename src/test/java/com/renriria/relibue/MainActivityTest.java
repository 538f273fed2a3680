/*
 * Checks that MainActivity starts the HTML5 game screen with the config bundled in the app, and
 * that Config.parse refuses an app type it does not know.
 */
package com.renriria.relibue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renriria.relibue.html5.Html5Activity_;
import com.renriria.relibue.model.config.Config;
import com.renriria.relibue.model.config.Html5Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensTheGameScreenWithTheShippedConfig() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Html5Activity_.class.getName(), next.getComponent().getClassName());
        // The config travels as a Serializable extra under the activity's CONFIG_EXTRA key.
        Html5Config config = (Html5Config) next.getSerializableExtra(Html5Activity_.CONFIG_EXTRA);
        assertSame(Config.AppType.HTML5, config.getAppType());
        assertSame(Html5Config.Orientation.LANDSCAPE, config.getOrientation());
        // Mapped buttons give their key codes. An unmapped one, X below, gives null, not a
        // default.
        assertEquals(Integer.valueOf(21), config.getKeyCode(Html5Config.GamepadButton.LEFT));
        assertEquals(Integer.valueOf(62), config.getKeyCode(Html5Config.GamepadButton.A));
        assertEquals(null, config.getKeyCode(Html5Config.GamepadButton.X));
    }

    @Test(expected = Config.ConfigException.class)
    public void unknownAppTypeIsRefused() throws Exception {
        // UNITY is not an AppType value, so parse throws before any subclass sees the object.
        Config.parse(new JSONObject("{\"appType\":\"UNITY\"}"));
    }
}
