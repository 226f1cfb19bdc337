/*
 * Gives the Android view inspector the background and drawable tint attributes of an
 * AppCompatEditText. The inspector first calls mapProperties, which turns each attribute name and
 * resource attribute into an id held in a field. Then it calls readProperties once per inspected
 * view, which reports a value for each of those ids. Reading before mapping throws, because the
 * ids would still hold their default zero.
 */
package androidx.appcompat.widget;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import androidx.appcompat.R;

public final class AppCompatEditText$InspectionCompanion implements InspectionCompanion<AppCompatEditText> {
    private int mBackgroundTintId;
    private int mBackgroundTintModeId;
    private int mDrawableTintId;
    private int mDrawableTintModeId;
    /**
     * Becomes true only at the end of mapProperties, after every id field has been assigned.
     */
    private boolean mPropertiesMapped;

    public AppCompatEditText$InspectionCompanion() {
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
    public void readProperties(AppCompatEditText text, PropertyReader reader) {
        // Guards against an inspector that skips mapProperties, which would otherwise make every
        // read use id zero.
        if(!this.mPropertiesMapped) {
            throw new UninitializedPropertyMapException();
        }
        // Values come from the view through Toolbar$$ExternalSyntheticApiModelOutline0 helpers, in
        // the same attribute order the ids were mapped.
        reader.readObject(this.mBackgroundTintId, Toolbar$$ExternalSyntheticApiModelOutline0.m(text));
        reader.readObject(this.mBackgroundTintModeId, Toolbar$$ExternalSyntheticApiModelOutline0.m_5(text));
        reader.readObject(this.mDrawableTintId, Toolbar$$ExternalSyntheticApiModelOutline0.m$1(text));
        reader.readObject(this.mDrawableTintModeId, Toolbar$$ExternalSyntheticApiModelOutline0.m$1_4(text));
    }
}
