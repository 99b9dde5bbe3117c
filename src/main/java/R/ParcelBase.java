package R;

import collection.DismissClickListener;

/**
 * A parcel of versioned fields. The three caches are handed on to each sub-parcel.
 */
public abstract class ParcelBase {
    public final DismissClickListener mFirstListener;
    public final DismissClickListener mSecondListener;
    public final DismissClickListener mThirdListener;

    public ParcelBase(DismissClickListener firstListener, DismissClickListener secondListener, DismissClickListener thirdListener) {
        this.mFirstListener = firstListener;
        this.mSecondListener = secondListener;
        this.mThirdListener = thirdListener;
    }

    // A parcel over the region of the field last found.
    public abstract ParcelBase createSubParcel();

    // Moves to the field with this id; false when the region has none.
    public abstract boolean seekField(int fieldId);

    // Starts a field with this id.
    public abstract void writeFieldHeader(int fieldId);
}
