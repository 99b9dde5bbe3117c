package metadata;

import java.nio.ByteBuffer;

/**
 * A little-endian flatbuffers table: at position, an int that points back to the vtable, whose
 * shorts give the vtable's size, the table's size, then each field's offset in the table.
 */
public class MetadataBuffer {
    public final ByteBuffer buffer;
    public final int position;

    public MetadataBuffer(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    // The field's offset in the table, 0 when the table has no such field.
    public int offset(int vtableOffset) {
        int vtable = this.position - this.buffer.getInt(this.position);
        return vtableOffset < this.buffer.getShort(vtable) ? this.buffer.getShort(vtable + vtableOffset) : 0;
    }
}
