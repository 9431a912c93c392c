/*
 * Checks the minimum data length each handler accepts: 71 bytes for resistivity and 65 for cage
 * are refused with their length exceptions, while 72 and 66 bytes parse. Since only parameters are
 * present and there are no samples, no file or folder is written.
 */
package com.lorvonix.whjkdatareceive.dataHandler

import com.lorvonix.whjkdatareceive.config.FileConstant
import com.lorvonix.whjkdatareceive.exception.ReinforcementCageLengthException
import com.lorvonix.whjkdatareceive.exception.ResistivityLengthException
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataHandlerTest {
    @Test
    fun dataShorterThanParametersIsRefusedAndParametersAloneWriteNoFile() {
        assertThrows(ResistivityLengthException::class.java) { ResistivityDataHandler().handleData(ByteArray(71)) }
        assertThrows(ReinforcementCageLengthException::class.java) { ReinforcementCageDataHandler().handleData(ByteArray(65)) }

        ResistivityDataHandler().handleData(ByteArray(72))
        // The names are zero-padded GBK strings, with the project at offset 0 and the stake at
        // offset 18. These are the 18-byte fields that Instrument writes for cage packets.
        val cage = ByteArray(66)
        "工地".toByteArray(charset("GBK")).copyInto(cage, 0)
        "桩号".toByteArray(charset("GBK")).copyInto(cage, 18)
        val param = ReinforcementCageDataHandler().handleData(cage)
        assertEquals("工地-桩号", param.projectName + "-" + param.stakeName)
        assertFalse(File(FileConstant.directoryParent).exists())
    }
}
