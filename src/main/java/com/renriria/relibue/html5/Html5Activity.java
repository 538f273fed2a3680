/*
 * Runs an HTML5 game, shipped as a zip asset, inside a WebView with an on-screen gamepad and ads.
 * When the game directory is missing, onResume extracts the zip to external app storage. It then
 * starts a local web server on port 12345 over that directory and loads index.html from it.
 * onPause stops the server. Gamepad buttons send key codes from the Html5Config extra to the
 * WebView through ButtonEmulationTouchListener. Once views are bound, a banner and an interstitial
 * are set up.
 */
package com.renriria.relibue.html5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.renriria.relibue.AdActivity;
import com.renriria.relibue.model.config.Html5Config;
import com.renriria.superads.SuperAds;
import com.renriria.superads.ads.Banner;
import com.renriria.superads.ads.Interstitial;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.io.FileUtils;

@EActivity(resName = "l_gamepad")
public class Html5Activity extends AdActivity {

    @ViewById(resName = "webView")
    protected WebView webView;

    /**
     * Supplies the screen orientation and the key code for each gamepad button.
     */
    @Extra
    protected Html5Config config;

    @ViewById(resName = "button1")
    protected ImageButton button1;
    @ViewById(resName = "button2")
    protected ImageButton button2;
    @ViewById(resName = "button3")
    protected ImageButton button3;
    @ViewById(resName = "button4")
    protected ImageButton button4;
    @ViewById(resName = "buttonLeft")
    protected ImageButton buttonLeft;
    @ViewById(resName = "buttonRight")
    protected ImageButton buttonRight;
    @ViewById(resName = "buttonUp")
    protected ImageButton buttonUp;
    @ViewById(resName = "buttonDown")
    protected ImageButton buttonDown;

    @ViewById(resName = "adContainer")
    protected FrameLayout adContainer;

    private Banner banner;
    private Interstitial interstitial;
    /**
     * down records that the current touch sequence began with ACTION_DOWN; adShown stops the
     * interstitial being shown a second time.
     */
    private boolean down = false;
    private boolean adShown = false;

    private Map<Html5Config.GamepadButton, ImageButton> buttonMap = new HashMap<>();

    private SimpleWebServer webServer;

    @Override
  protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(config.getOrientation() == Html5Config.Orientation.LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @AfterViews
    protected void init() {
        button4.setOnTouchListener(new ButtonEmulationTouchListener(webView, KeyEvent.KEYCODE_SPACE));

        {
            buttonMap.put(Html5Config.GamepadButton.Y, button1);
            buttonMap.put(Html5Config.GamepadButton.A, button4);
            buttonMap.put(Html5Config.GamepadButton.X, button2);
            buttonMap.put(Html5Config.GamepadButton.B, button3);
            buttonMap.put(Html5Config.GamepadButton.LEFT, buttonLeft);
            buttonMap.put(Html5Config.GamepadButton.RIGHT, buttonRight);
            buttonMap.put(Html5Config.GamepadButton.UP, buttonUp);
            buttonMap.put(Html5Config.GamepadButton.DOWN, buttonDown);

            for (Map.Entry<Html5Config.GamepadButton, ImageButton> entry : buttonMap.entrySet()) {
                Html5Config.GamepadButton buttonType = entry.getKey();
                ImageButton button = entry.getValue();

                // A null key code means the config leaves this button unbound. INVISIBLE hides the
                // button but keeps its space in the layout, so the other buttons stay in place.
                Integer keyCode = config.getKeyCode(buttonType);
                if (keyCode != null) {
                    button.setOnTouchListener(new ButtonEmulationTouchListener(webView, keyCode));
                } else {
                    button.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The interstitial is loaded here, well before the first tap that may show it.
        banner = new Banner(this, adContainer);
        banner.showBannerInView(SuperAds.simpleRequest());

        interstitial = new Interstitial(this);
        interstitial.load(SuperAds.simpleRequest());
    }

    private File getGameDir() {
        File directory = getExternalFilesDir(null);
        File gameDir = new File(directory, "html5game6");
        return gameDir;
    }

    private void unzipGameIfNeeded() {
        File gameDir = getGameDir();
        // The directory's existence is the only check. If extraction fails, the directory is
        // deleted so the next onResume tries again.
        if (!gameDir.exists()) {
            try {
                gameDir.mkdirs();
                Decompress.unzip(getAssets().open("html5game.zip"), gameDir);
            } catch (IOException e) {
                FileUtils.deleteQuietly(gameDir);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        unzipGameIfNeeded();

        // Created once and reused: onPause stops it, and each onResume starts the same instance
        // again.
        if (this.webServer == null) {
            this.webServer = new SimpleWebServer("localhost", 12345, this.getGameDir(), true);
        }

        // The latch makes onResume wait until start() has returned or thrown on the other thread,
        // so the page load below never runs before the server has tried to listen. Because
        // countDown is in finally, a failed start still releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);

        Thread serverThread = new Thread() {
            @Override
            public void run() {
                try {
                    Html5Activity.this.webServer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    latch.countDown();
                }
            }
        };
        serverThread.start();

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        webView.setWebChromeClient(new WebChromeClient() {
        });
        // Setting a WebViewClient keeps page navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println();
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        // The game's pages run as scripts, so JavaScript must be on.
        webView.getSettings().setJavaScriptEnabled(true);

        // getUrl is null only before the first load, so later resumes keep the game's current page
        // instead of reloading it.
        if (webView.getUrl() == null) {
            webView.loadUrl("http://localhost:12345/index.html");
        }

        // Show the interstitial once, on the first completed tap on the game
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // MOVE events keep down set, so a drag still counts as a tap. Any other action,
                // such as cancel, clears it. For example, DOWN, MOVE, UP shows the ad, while DOWN,
                // CANCEL, UP does not.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    down = true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP && down && !adShown) {
                    down = false;
                    // If show() returns false, adShown stays false and a later tap tries again.
                    if (interstitial.show()) {
                        Html5Activity.this.adShown = true;
                    }
                } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    down = false;
                }
                // Returning false lets the WebView still receive every touch for the game.
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.webServer != null) {
            this.webServer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is released and its reference dropped, so a repeated call does nothing.
        if (this.banner != null) {
            this.banner.onDestroy();
            this.banner = null;
        }
    }


}
