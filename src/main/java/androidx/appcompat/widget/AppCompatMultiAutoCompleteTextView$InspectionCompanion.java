/*
 * Lets the Android view inspector show an AppCompatMultiAutoCompleteTextView's background tint,
 * background tint mode, drawable tint and drawable tint mode. The mapping step records one
 * mapper-issued id per attribute in instance fields. The read step hands each id, with a value
 * drawn from the view, to the PropertyReader. The mPropertiesMapped flag links the two steps and
 * enforces that mapping happens before any read.
 */
package androidx.appcompat.widget;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import androidx.appcompat.R;

public final class AppCompatMultiAutoCompleteTextView$InspectionCompanion implements InspectionCompanion<AppCompatMultiAutoCompleteTextView> {
    private int mBackgroundTintId;
    private int mBackgroundTintModeId;
    private int mDrawableTintId;
    private int mDrawableTintModeId;
    /**
     * Is false after construction; only a completed mapProperties call sets it to true.
     */
    private boolean mPropertiesMapped;

    public AppCompatMultiAutoCompleteTextView$InspectionCompanion() {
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
    public void readProperties(AppCompatMultiAutoCompleteTextView view, PropertyReader reader) {
        // Throwing here stops ids that were never assigned, still zero, from being reported to the
        // reader.
        if(!this.mPropertiesMapped) {
            throw new UninitializedPropertyMapException();
        }
        reader.readObject(this.mBackgroundTintId, Toolbar$$ExternalSyntheticApiModelOutline0.m(view));
        reader.readObject(this.mBackgroundTintModeId, Toolbar$$ExternalSyntheticApiModelOutline0.m_8(view));
        reader.readObject(this.mDrawableTintId, Toolbar$$ExternalSyntheticApiModelOutline0.m$1(view));
        // The drawable tint mode value is taken through m$1_7, and the background tint mode value
        // above through m_8, rather than the m_5 and m$1_4 used by the edit-text companion.
        reader.readObject(this.mDrawableTintModeId, Toolbar$$ExternalSyntheticApiModelOutline0.m$1_7(view));
    }
}
