package com.caldedex.mobile.capturarProspecto;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the validation messages of a form, one per row, in the alert the screens show when a
 * required field is missing.
 */
public class ValidationAdapter extends ArrayAdapter<String> {

    public ValidationAdapter(Context context, int resource, List<String> mensajes) {
        super(context, resource, mensajes);
    }
}
