/*
 * Robolectric tests for two helpers. The first sorts an int key array and a float array side by
 * side and checks that each value moves with its key. The second checks that closing a wrapper
 * around an AssetFileDescriptor reaches the ParcelFileDescriptor underneath it.
 */
package app.core

import android.content.res.AssetFileDescriptor
import android.os.ParcelFileDescriptor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CoreHelpersTest {

    @Test
    fun anArrayWhosePivotsAreAlwaysTheSmallestSortsWithItsValues() {
        // (it + 1) % 40 + 1 gives 2, 3, …, 40 and then 1, so the keys are already in order except
        // that the smallest comes last.
        val keys = IntArray(40) { (it + 1) % 40 + 1 }
        // Each value is its key divided by ten, so after sorting, position i holds (i + 1) / 10
        // only if the values moved with their keys.
        val values = FloatArray(40) { keys[it] / 10f }
        // The range is inclusive, so the last index is size - 1.
        ParallelSorter.sortPairs(keys, values, 0, keys.size - 1)
        assertArrayEquals(IntArray(40) { it + 1 }, keys)
        assertArrayEquals(FloatArray(40) { (it + 1) / 10f }, values, 0f)
    }

    @Test
    fun closingAWrappedAssetClosesItsDescriptor() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "asset.bin").apply { writeBytes(ByteArray(8)) }
        var closed = false
        // The override records the close instead of closing, which lets the test see whether the
        // wrapper's close reaches this descriptor.
        val parcelFd = object : ParcelFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            override fun close() { closed = true }
        }
        // The asset covers the whole 8-byte file, and only the wrapper is closed.
        VirtualAssetFileDescriptor(AssetFileDescriptor(parcelFd, 0, 8)).close()
        assertTrue(closed)
    }
}
