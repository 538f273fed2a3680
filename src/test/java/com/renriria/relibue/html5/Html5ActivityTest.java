/*
 * Checks the HTML5 game screen built from MainActivity's intent. The game is served at a local URL
 * only while the activity is resumed, and it is loaded into the WebView just once. A mapped pad
 * button sends its key down and up to the WebView, while an unmapped one is invisible. Screen
 * orientation follows the config and is portrait when none is given. A Robolectric shadow on
 * WebView records key events and counts loadUrl calls.
 */
package com.renriria.relibue.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.renriria.Host;
import com.renriria.relibue.MainActivity;
import com.renriria.relibue.base.R;
import com.renriria.relibue.model.config.Html5Config;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow applies to every WebView created in this class's tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Html5ActivityTest.KeyRecordingWebView.class)
public class Html5ActivityTest {

    /** Robolectric's WebView hands key events to no one: this records them, and counts page loads. */
    @Implements(WebView.class)
    public static class KeyRecordingWebView extends ShadowWebView {
        /**
         * Static fields, so they gather across all WebViews and tests. Each test that reads one
         * resets it first.
         */
        static final List<KeyEvent> keys = new ArrayList<>();
        static int loads;

        @Implementation
        protected void loadUrl(String url) {
            loads++;
            super.loadUrl(url);
        }

        @Implementation
        protected boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event);
            // Returning true marks the key as handled, so nothing further processes it.
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Restarts the ad server, sets the device id and drops singletons left by earlier tests.
        Host.reset();
    }

    /**
     * Takes the intent from a real MainActivity launch, so the tests run with the config the app
     * bundles.
     */
    private static Intent gameIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void servesTheUnzippedGameWhileResumed() throws Exception {
        // Reset before setup so the count holds only this test's loads.
        KeyRecordingWebView.loads = 0;
        ActivityController<Html5Activity_> game = Robolectric.buildActivity(Html5Activity_.class, gameIntent()).setup();
        WebView webView = game.get().findViewById(R.id.webView);

        // The game is loaded over HTTP from a local server, with JavaScript on.
        assertEquals("http://localhost:12345/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Fetching the page directly proves the server is up. "keydown" serves as the marker that
        // the game's content is there.
        String page = IOUtils.toString(new URL("http://localhost:12345/index.html"), "UTF-8");
        assertTrue(page.contains("keydown"));

        // After pause the server must refuse connections. A successful open fails the test.
        game.pause();
        try {
            new URL("http://localhost:12345/index.html").openStream().close();
            fail("still serving after pause");
        } catch (IOException expected) {
        }

        // Resume brings serving back.
        game.resume();
        assertTrue(IOUtils.toString(new URL("http://localhost:12345/index.html"), "UTF-8").contains("keydown"));
        // The page is not loaded again on resume: loadUrl ran once, during setup.
        assertEquals("the game was not reloaded", 1, KeyRecordingWebView.loads);
        game.pause();
    }

    @Test
    public void mappedButtonSendsItsKeyAndUnmappedIsHidden() throws Exception {
        ActivityController<Html5Activity_> game = Robolectric.buildActivity(Html5Activity_.class, gameIntent()).setup();
        View left = game.get().findViewById(R.id.buttonLeft);
        // Cleared after setup, so only this test's touches are counted.
        KeyRecordingWebView.keys.clear();

        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        game.pause();

        // The touch's DOWN and UP each give one key event, in that order.
        assertEquals(2, KeyRecordingWebView.keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, KeyRecordingWebView.keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, KeyRecordingWebView.keys.get(1).getAction());
        // 21 is the LEFT mapping that MainActivityTest checks in the bundled config.
        assertEquals(21, KeyRecordingWebView.keys.get(1).getKeyCode());
        // An unmapped button is INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, game.get().findViewById(R.id.button2).getVisibility());
    }

    @Test
    public void orientationComesFromTheConfigAndIsPortraitWhenAbsent() throws Exception {
        Intent landscape = gameIntent();
        // create() alone is enough: the orientation is already requested once creation finishes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                Robolectric.buildActivity(Html5Activity_.class, landscape).create().get().getRequestedOrientation());

        // A config holding only appType carries no orientation.
        Html5Config noOrientation = Html5Config.parse(new JSONObject("{\"appType\":\"HTML5\"}"));
        // The generated intent builder puts the config in directly, without going through
        // MainActivity.
        Intent portrait = Html5Activity_.intent(RuntimeEnvironment.getApplication()).config(noOrientation).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(Html5Activity_.class, portrait).create().get().getRequestedOrientation());
    }
}
