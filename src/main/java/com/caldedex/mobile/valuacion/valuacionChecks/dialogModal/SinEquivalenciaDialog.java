package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

import com.caldedex.mobile.R;

/**
 * Shown by BookBlueDialog when the server found no blue-book equivalence for the car, before
 * the user picks year, brand, car and version by hand.
 */
public class SinEquivalenciaDialog extends AvisoBookBlueDialog {

    public SinEquivalenciaDialog() {
        super(R.string.msjSinEquivalenciaLibroAzul);
    }
}
