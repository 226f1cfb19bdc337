/*
 * Exposes four tint attributes of an AppCompatAutoCompleteTextView (background tint, background
 * tint mode, drawable tint and drawable tint mode) to the Android view inspector. mapProperties
 * registers each attribute name with its resource attribute and keeps the integer id the mapper
 * returns. readProperties later passes each stored id to the reader together with a value taken
 * from the view. The stored ids and mPropertiesMapped are shared between the two calls, so mapping
 * must happen first.
 */
package androidx.appcompat.widget;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import androidx.activity.ComponentDialog$$ExternalSyntheticApiModelOutline0;
import androidx.appcompat.R;

public final class AppCompatAutoCompleteTextView$InspectionCompanion implements InspectionCompanion<AppCompatAutoCompleteTextView> {
    private int mBackgroundTintId;
    private int mBackgroundTintModeId;
    private int mDrawableTintId;
    private int mDrawableTintModeId;
    /**
     * Stays false until mapProperties has stored all four ids, which makes any earlier read fail
     * fast.
     */
    private boolean mPropertiesMapped;

    public AppCompatAutoCompleteTextView$InspectionCompanion() {
        this.mPropertiesMapped = false;
    }

    @Override  // android.view.inspector.InspectionCompanion
    public void mapProperties(PropertyMapper mapper) {
        this.mBackgroundTintId = mapper.mapObject("backgroundTint", R.attr.backgroundTint);
        this.mBackgroundTintModeId = mapper.mapObject("backgroundTintMode", R.attr.backgroundTintMode);
        this.mDrawableTintId = mapper.mapObject("drawableTint", R.attr.drawableTint);
        this.mDrawableTintModeId = mapper.mapObject("drawableTintMode", R.attr.drawableTintMode);
        this.mPropertiesMapped = true;
    }

    @Override  // android.view.inspector.InspectionCompanion
    public void readProperties(AppCompatAutoCompleteTextView view, PropertyReader reader) {
        if(!this.mPropertiesMapped) {
            throw new UninitializedPropertyMapException();
        }
        // Each id must be paired with the helper for the same attribute; swapping two helpers
        // would report values under the wrong property names.
        reader.readObject(this.mBackgroundTintId, ComponentDialog$$ExternalSyntheticApiModelOutline0.m(view));
        reader.readObject(this.mBackgroundTintModeId, ComponentDialog$$ExternalSyntheticApiModelOutline0.m_2(view));
        reader.readObject(this.mDrawableTintId, ComponentDialog$$ExternalSyntheticApiModelOutline0.m$1(view));
        reader.readObject(this.mDrawableTintModeId, ComponentDialog$$ExternalSyntheticApiModelOutline0.m$1_2(view));
    }
}
