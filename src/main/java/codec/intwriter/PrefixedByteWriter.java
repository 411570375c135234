package codec.intwriter;

/** Writes a record of a byte and an int field, and reversed byte arrays. */
public final class PrefixedByteWriter extends IntWriterBase {
    /** Writes the int as field 1, then the byte as field 0. */
    public static int writePrefixedByte(BitOutput out, byte prefix, int value) {
        out.startFields(2);
        // The int goes into field 1 before the byte goes into field 0, and build runs only after
        // both are set.
        out.setField(1, value);
        out.setByte(0, prefix);
        return out.build();
    }

    /** Writes bytes from the end of the array to the beginning of the array. */
    public static int writeReversedBytes(BitOutput out, byte[] bytes) {
        out.beginArray(1, bytes.length, 1); // byte elements
        for (int i = bytes.length - 1; i >= 0; i = i - 1) {
            out.writeByte(bytes[i]);
        }
        return out.endArray();
    }
}
