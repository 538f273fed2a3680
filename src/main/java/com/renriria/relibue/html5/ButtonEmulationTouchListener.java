/*
 * Turns touches on an on-screen button into key presses on another view. A touch down sends a
 * key-down for the stored key code to the target view, and the matching up or cancel sends the
 * key-up.
 */
package com.renriria.relibue.html5;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class ButtonEmulationTouchListener implements View.OnTouchListener {

    /**
     * Set only by a touch down, so an up or cancel without a prior down sends no key-up, and each
     * key-up pairs with exactly one key-down.
     */
    private boolean pressed = false;
    private View targetView;
    private int keyCode;

    public ButtonEmulationTouchListener(View targetView, int keyCode) {
        this.targetView = targetView;
        this.keyCode = keyCode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                targetView.dispatchKeyEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    ev = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
                    targetView.dispatchKeyEvent(ev);
                }
                break;
        }
        // Returning false leaves the touch unconsumed, so the touched view's own handling still
        // runs.
        return false;
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    public View getTargetView() {
        return this.targetView;
    }
}
