/*
 * Pins isNewerVersion as true only when the second version is newer: parts compare as numbers
 * (1.10 beats 1.2), and missing parts count as zero (1.0.0 equals 1.0).
 */
package app.location.client

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionUtilsTest {
    @Test
    fun comparesNumericPartsWithMissingPartsAsZero() {
        assertTrue(VersionUtils.isNewerVersion("1.2", "1.10"))
        assertFalse(VersionUtils.isNewerVersion("1.10", "1.9"))
        assertTrue(VersionUtils.isNewerVersion("1.0", "1.0.1"))
        assertFalse(VersionUtils.isNewerVersion("1.0.0", "1.0"))
        assertFalse(VersionUtils.isNewerVersion("2.0.1", "2.0.1"))
    }
}
