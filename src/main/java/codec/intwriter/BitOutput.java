package codec.intwriter;

/** The output the writers fill: arrays written element by element, and records of numbered fields. */
public interface BitOutput {
    void beginArray(int elemSize, int count, int alignment);

    void writeByte(byte value);

    void writeInt(int value);

    int endArray();

    void startFields(int count);

    void setField(int index, int value);

    void setByte(int index, byte value);

    int build();
}
