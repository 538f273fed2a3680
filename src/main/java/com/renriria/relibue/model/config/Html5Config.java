/*
 * Builds an HTML5 app configuration from JSON and launches it. parse maps each key of an optional
 * "buttons" object onto a GamepadButton with an integer key code, and reads an optional
 * "orientation" name that defaults to portrait. constructIntent hands the resulting object to the
 * HTML5 activity's intent builder, and callers read it back through getKeyCode and getOrientation.
 */
package com.renriria.relibue.model.config;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.renriria.relibue.html5.Html5Activity_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Html5Config extends Config implements Serializable {

    /**
     * Starts as an empty map, so when the JSON has no "buttons" object getKeyCode returns null for
     * every button.
     */
    private Map<GamepadButton, Integer> buttons = new HashMap<>();

    private Orientation orientation;

    protected Html5Config() {
    }

    public static Html5Config parse(JSONObject object) throws ConfigException {
        Html5Config result = new Html5Config();
        result.setAppType(AppType.HTML5);
        JSONObject buttons = object.optJSONObject("buttons");
        if(buttons != null) {
            Map<GamepadButton, Integer> buttonsMap = new HashMap<>();
            Iterator<String> keys = buttons.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // valueOf throws IllegalArgumentException for a key that does not exactly match a
                // constant name, for example "a" instead of "A", and nothing here catches it.
                GamepadButton button = GamepadButton.valueOf(key);
                // A value that is not an int, such as "space", is stored as KEYCODE_UNKNOWN
                // instead of failing the parse.
                buttonsMap.put(button, buttons.optInt(key, KeyEvent.KEYCODE_UNKNOWN));
            }
            result.setButtons(buttonsMap);
        }

        // The null fallback turns a missing key into the PORTRAIT branch below, while an
        // unrecognised name makes valueOf throw.
        String orientationString = object.optString("orientation", null);
        if(orientationString != null) {
            result.setOrientation(Orientation.valueOf(orientationString));
        } else {
            result.setOrientation(Orientation.PORTRAIT);
        }
        return result;
    }

    @Override
    public Intent constructIntent(Context context) {
        return Html5Activity_.intent(context).config(this).get();
    }

    private void setButtons(Map<GamepadButton, Integer> buttons) {
        this.buttons = buttons;
    }

    private void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public Integer getKeyCode(GamepadButton button) {
        return buttons.get(button);
    }

    public enum GamepadButton {
        LEFT, UP, RIGHT, DOWN, X, Y, B, A
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }
}
