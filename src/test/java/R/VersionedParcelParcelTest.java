/*
 * Writes fields 1, 10 and 3 to one Parcel, with a header for 7 nested inside field 10 through a
 * sub-parcel. It marks the end after field 3 and then adds a header for 4 past that mark. A reader
 * over that range finds 10, then finds 7 only inside the nested parcel, then finds 3; each value
 * is read right after a successful seek. The test also pins the nested parcel's two-space prefix,
 * its end taken from the reader's position, and the parcelizer cache shared by reference.
 */
package R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import androidx.collection.ArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelParcelTest {

    @Test
    public void fieldsAreFoundAgainInStringOrderWithNestedRegions() {
        ArrayMap<String, Class> cache = new ArrayMap<>();
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel, 0, 0, "", new ArrayMap<>(), new ArrayMap<>(), cache);
        // Ids in the order seekField walks them: "1" < "10" < "3"
        writer.writeFieldHeader(1);
        parcel.writeInt(11);
        writer.writeFieldHeader(10);
        writer.createSubParcel().writeFieldHeader(7);
        parcel.writeInt(77);
        writer.writeFieldHeader(3);
        parcel.writeInt(33);
        int end = parcel.dataPosition();
        writer.writeFieldHeader(4);

        VersionedParcelParcel reader = new VersionedParcelParcel(parcel, 0, end, "", new ArrayMap<>(), new ArrayMap<>(), cache);
        assertTrue(reader.seekField(10));
        VersionedParcelParcel nested = reader.createSubParcel();
        assertEquals("  ", nested.mPrefix);
        assertEquals(reader.mPosition, nested.mEnd);
        assertFalse(nested.seekField(6));
        assertTrue(nested.seekField(7));
        assertEquals(77, parcel.readInt());
        // "2" sorts between "10" and "3": missing
        assertFalse(reader.seekField(2));
        assertTrue(reader.seekField(3));
        assertEquals(33, parcel.readInt());
        assertFalse(reader.seekField(9));
        assertSame(cache, nested.mParcelizerCache);
    }
}
