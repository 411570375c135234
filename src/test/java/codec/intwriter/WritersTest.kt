/*
 * Records each BitOutput call as text to pin the order the writers use. Arrays begin with element
 * size, count and alignment and are written last element first. Headers set fields from the
 * highest index down before build. Each writer returns whatever endArray or build returns, here 7
 * or 9.
 */
package codec.intwriter

import org.junit.Assert.assertEquals
import org.junit.Test

class WritersTest {
    private val calls = ArrayList<String>()
    private val out = object : BitOutput {
        override fun beginArray(elemSize: Int, count: Int, alignment: Int) { calls += "begin $elemSize $count $alignment" }
        override fun writeByte(value: Byte) { calls += "b$value" }
        override fun writeInt(value: Int) { calls += "i$value" }
        override fun endArray(): Int { calls += "end"; return 7 }
        override fun startFields(count: Int) { calls += "fields $count" }
        override fun setField(index: Int, value: Int) { calls += "f$index=$value" }
        override fun setByte(index: Int, value: Byte) { calls += "f$index=b$value" }
        override fun build(): Int { calls += "build"; return 9 }
    }

    @Test
    fun arraysAreWrittenLastElementFirst() {
        for (write in listOf(ArrayWriter::writeReversedBytes, ArrayWriter::writeReversedBytesCopy, PrefixedByteWriter::writeReversedBytes)) {
            calls.clear()
            assertEquals(7, write(out, byteArrayOf(1, 2, 3)))
            assertEquals(listOf("begin 1 3 1", "b3", "b2", "b1", "end"), calls)
        }
        calls.clear()
        assertEquals(7, ArrayWriter.writeReversedInts(out, intArrayOf(4, 5)))
        assertEquals(listOf("begin 4 2 4", "i5", "i4", "end"), calls)
    }

    @Test
    fun fieldsAreSetLastFieldFirst() {
        assertEquals(9, ArrayWriter.writeHeader(out, 1, 2, 3))
        // writePrefixedByte(out, 8, 6) must log fields 2, then f1=6, then f0=b8: the byte goes
        // into field 0 through setByte and the int into field 1.
        assertEquals(9, PrefixedByteWriter.writePrefixedByte(out, 8, 6))
        assertEquals(listOf("fields 3", "f2=3", "f1=2", "f0=1", "build", "fields 2", "f1=6", "f0=b8", "build"), calls)
    }
}
