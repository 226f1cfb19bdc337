package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

import com.caldedex.mobile.R;

/**
 * Shown by BookBlueDialog when Aceptar is pressed before the blue-book prices were obtained: the
 * user still has to pick year, brand, car and version.
 */
public class ErrorBookBlueDialog extends AvisoBookBlueDialog {

    public ErrorBookBlueDialog() {
        super(R.string.msjErrorLibroAzul);
    }
}
