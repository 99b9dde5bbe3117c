package R;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * A parcel of versioned fields. The three caches are handed on to each sub-parcel.
 */
public abstract class ParcelBase {
    public final ArrayMap<String, Method> mReadCache;
    public final ArrayMap<String, Method> mWriteCache;
    public final ArrayMap<String, Class> mParcelizerCache;

    public ParcelBase(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        this.mReadCache = readCache;
        this.mWriteCache = writeCache;
        this.mParcelizerCache = parcelizerCache;
    }

    // A parcel over the region of the field last found.
    public abstract ParcelBase createSubParcel();

    // Moves to the field with this id; false when the region has none.
    public abstract boolean seekField(int fieldId);

    // Starts a field with this id.
    public abstract void writeFieldHeader(int fieldId);
}
