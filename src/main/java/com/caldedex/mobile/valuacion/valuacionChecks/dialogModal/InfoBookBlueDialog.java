package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

import com.caldedex.mobile.R;

/**
 * Opened from the info icon of BookBlueDialog: explains which condition of the car the
 * blue-book prices stand for.
 */
public class InfoBookBlueDialog extends AvisoBookBlueDialog {

    public InfoBookBlueDialog() {
        super(R.string.msjInfoLibroAzul);
    }
}
