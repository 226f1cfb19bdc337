/*
 * Replaces one of Typeface's static default fonts with a font loaded from assets, using
 * reflection. It also nests an activity class that pins the make id to "002" before each
 * request-manager setup. That class matches the top-level activity of the same name but extends
 * GlobalActivity.
 */
package com.caldedex.mobile.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;

import java.lang.reflect.Field;

public class CALDEDEXMobileCommonFont {
    /**
     * Looks up the static Typeface field named by defaultFontNameToOverride, makes it accessible
     * and sets it with a null target. Every later use of that default face in the process then
     * gets the custom font. Any failure, such as a missing asset, an unknown field name or refused
     * access, is logged and leaves the default unchanged.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("overrideFont", "No se puede reemplazar la fuente: " + customFontFileNameInAssets + " por " + defaultFontNameToOverride);
        }
    }


    /**
     * CALDEDEXMobileCommonFragment casts its activity to this nested type.
     */
    public static class CALDEDEXMobileCommoActivity extends GlobalActivity {

        private final String idMarca = "002";

        /**
         * setIdMake runs before the parent call in each overload so the parent's setup sees "002".
         */
        public void initRequestManager(SICOProcessRequest listener, String table) {
            setIdMake(idMarca);
            super.initRequestManager(listener, table);
        }

        public void initRequestManager(SICOProcessRequest listener, String table, boolean showDialog) {
            setIdMake(idMarca);
            super.initRequestManager(listener, table, showDialog);
        }

        public void initRequestManager(SICOProcessRequest listener, String xml,
                                       String title, boolean useCTE, boolean showDialog) {
            setIdMake(idMarca);
            super.initRequestManager(listener, xml, title, useCTE, showDialog);
        }


    }


}
