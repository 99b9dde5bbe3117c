/*
 * Stores fields in an Android Parcel as length-prefixed records, each a size int, an id int and
 * then the payload. writeFieldHeader opens a record and back-fills the size of the one before it,
 * using mPositionLookup to find where that size slot was written. seekField reads forward from
 * mPosition, using each stored size to jump to the next record, until it reaches the requested id.
 * createSubParcel gives a nested reader/writer on the same Parcel that starts at the current data
 * position and reuses the caches.
 */
package R;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public final class VersionedParcelParcel extends ParcelBase {
    public final int mEnd;
    public int mPosition;
    public final String mPrefix;
    public final int mStart;
    public final Parcel mParcel;
    /**
     * Maps each written field id to the parcel offset of its size slot, so the size can be patched
     * once the field ends.
     */
    public final SparseIntArray mPositionLookup = new SparseIntArray();
    /**
     * -1 means no field header has been written yet, so there is no earlier size to back-fill.
     */
    public int mWriteFieldId = -1;
    public int mReadFieldId = -1;

    public VersionedParcelParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.mParcel = parcel;
        this.mStart = start;
        this.mEnd = end;
        this.mPosition = start;
        this.mPrefix = prefix;
    }

    @Override // parcel.ParcelBase
    public final VersionedParcelParcel createSubParcel() {
        Parcel parcel = this.mParcel;
        int dataPosition = parcel.dataPosition();
        int end = this.mPosition;
        // If no record has been read, mPosition still equals mStart and the child ends where this
        // parcel ends. Otherwise it ends at mPosition, the start of the record after the last one
        // seeked.
        if (end == this.mStart) {
            end = this.mEnd;
        }
        return new VersionedParcelParcel(parcel, dataPosition, end, this.mPrefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    // Walks the field headers until the requested id is found or passed (ids are compared as strings).
    @Override // parcel.ParcelBase
    public final boolean seekField(int fieldId) {
        while (true) {
            int position = this.mPosition;
            if (position >= this.mEnd) {
                // Past the end, this succeeds only if the last header read already carries the id.
                return this.mReadFieldId == fieldId;
            }
            int readFieldId = this.mReadFieldId;
            if (readFieldId == fieldId) {
                return true;
            }
            // Ids are compared as text: reading 10 while seeking 2 goes on, because "10" sorts
            // before "2".
            if (String.valueOf(readFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            int currentPosition = this.mPosition;
            Parcel parcel = this.mParcel;
            parcel.setDataPosition(currentPosition);
            int readInt = parcel.readInt();
            this.mReadFieldId = parcel.readInt();
            // Adding the stored size moves mPosition to the next record, while the data position
            // stays just past the id, at this field's payload.
            this.mPosition += readInt;
        }
    }

    // Closes the previous field by back-filling its size, then writes a placeholder size and the new id.
    @Override // parcel.ParcelBase
    public final void writeFieldHeader(int fieldId) {
        int previousFieldId = this.mWriteFieldId;
        SparseIntArray sparseIntArray = this.mPositionLookup;
        Parcel parcel = this.mParcel;
        // A field is still open, so its size is measured now, from its size slot to the current
        // write position.
        if (previousFieldId >= 0) {
            int fieldStart = sparseIntArray.get(previousFieldId);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(fieldStart);
            // For example, a header at 100 followed by 16 payload bytes leaves the position at
            // 124, so 24 is stored and seekField jumps from 100 to 124.
            parcel.writeInt(dataPosition - fieldStart);
            parcel.setDataPosition(dataPosition);
        }
        this.mWriteFieldId = fieldId;
        sparseIntArray.put(fieldId, parcel.dataPosition());
        // Placeholder size, overwritten by the next header.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }
}
