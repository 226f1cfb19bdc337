/*
 * Keeps the media controller on screen by ignoring framework hide calls until hidecontroller is
 * called. Each show clears that permission again, so the controller stays up after every show
 * until the next hidecontroller.
 */
package com.caldedex.mobile.common;

import android.content.Context;
import android.widget.MediaController;

public class CALDEDEXMediaController extends MediaController {

    private boolean finish = false;

    public CALDEDEXMediaController(Context context) {
        super(context);
    }

    public void show(int timeout) {
        finish = false;
        super.show(timeout);
    }

    public void hide() {
        if (finish)
            super.hide();
    }

    public void hidecontroller() {
        this.finish = true;
        hide();
    }
}
