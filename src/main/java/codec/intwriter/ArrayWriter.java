package codec.intwriter;

/** Writes byte and int arrays in reverse order, and a record of three int fields. */
public final class ArrayWriter extends IntWriterBase {
    /** Writes bytes from the end of the array to the beginning of the array. */
    public static int writeReversedBytes(BitOutput out, byte[] bytes) {
        out.beginArray(1, bytes.length, 1); // byte elements
        // The index runs from length - 1 down to 0, so an empty array writes no elements and
        // endArray follows beginArray directly.
        for (int i = bytes.length - 1; i >= 0; i = i - 1) {
            out.writeByte(bytes[i]);
        }
        return out.endArray();
    }

    /** Writes ints from the end of the array to the beginning of the array. */
    public static int writeReversedInts(BitOutput out, int[] ints) {
        out.beginArray(4, ints.length, 4); // int elements
        for (int i = ints.length - 1; i >= 0; i = i - 1) {
            out.writeInt(ints[i]);
        }
        return out.endArray();
    }

    /** Writes three int fields, the last field first and the first field last. */
    public static int writeHeader(BitOutput out, int first, int second, int third) {
        out.startFields(3);
        // Fields are set from index 2 down to 0, so the third argument is written first.
        out.setField(2, third);
        out.setField(1, second);
        out.setField(0, first);
        return out.build();
    }

    /** Writes bytes from the end of the array to the beginning, like writeReversedBytes. */
    public static int writeReversedBytesCopy(BitOutput out, byte[] bytes) {
        // A null array throws NullPointerException at bytes.length, before out is called.
        out.beginArray(1, bytes.length, 1); // byte elements
        for (int i = bytes.length - 1; i >= 0; i = i - 1) {
            out.writeByte(bytes[i]);
        }
        return out.endArray();
    }
}
