/*
 * A spinner that, whenever a selection is set through either setSelection overload, finds the view
 * named by its next-focus-forward id anywhere under its root view and gives that view focus, so a
 * form advances after a choice.
 */
package com.caldedex.mobile.common.elements;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Class CALDEDEXSpinner
 *
 */
public class CALDEDEXSpinner extends AppCompatSpinner {

    /**
     * The context the spinner was created with.
     */
    Context context;

    /**
     * Each constructor hands its arguments unchanged to AppCompatSpinner, then keeps the given
     * context in the field.
     */
    public CALDEDEXSpinner(Context context1) {
        super(context1);
        this.context = context1;
    }

    public CALDEDEXSpinner(Context context1, int mode) {
        super(context1, mode);
        this.context = context1;
    }

    public CALDEDEXSpinner(Context context1, AttributeSet attrs) {
        super(context1, attrs);
        this.context = context1;
    }

    public CALDEDEXSpinner(Context context1, AttributeSet attrs, int defStyleAttr) {
        super(context1, attrs, defStyleAttr);
        this.context = context1;
    }

    public CALDEDEXSpinner(Context context1, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context1, attrs, defStyleAttr, mode);
        this.context = context1;
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The selection is applied first; focus then moves on every call, programmatic ones
        // included.
        super.setSelection(position, animate);

        // Pasa el foco al siguiente elemento tras seleccionar
        View nextFocus = getRootView().findViewById(getNextFocusForwardId());
        // With no next-focus-forward id set, the lookup gets View.NO_ID and returns null, so focus
        // stays here.
        if (nextFocus != null)
            nextFocus.requestFocus();
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // The search starts at the root view, so the target may sit outside this spinner's parent.
        View nextFocus = getRootView().findViewById(getNextFocusForwardId());
        if (nextFocus != null)
            nextFocus.requestFocus();
    }

}
