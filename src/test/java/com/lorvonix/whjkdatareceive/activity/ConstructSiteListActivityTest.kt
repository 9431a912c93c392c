/*
 * Robolectric tests of ConstructSiteListActivity. They cover newest-first file listing and the
 * toast for a bad test type. They also check that a tap empties the shared folder, zips the file
 * and starts a chooser, that a direct send happens when one fixed manufacturer string is set, and
 * that a failed zip is reported. Files are written into the resistivity folder with chosen
 * modification times before the screen opens. The recycler is measured and laid out by hand so its
 * rows exist.
 */
package com.lorvonix.whjkdatareceive.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorvonix.whjkdatareceive.R
import com.lorvonix.whjkdatareceive.config.FileConstant
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConstructSiteListActivityTest {
    /**
     * Files are written into the resistivity folder, which open(1) is expected to list.
     */
    private val folder = File(FileConstant.directoryParent, FileConstant.directoryResistivity)
    /**
     * The folder the tap is expected to clear and then put the zip into.
     */
    private val shared = File(FileConstant.directoryParent, FileConstant.directoryShared)

    @Before
    fun setUp() = clearFileProviderCache()

    /**
     * Setting the modification time after writing lets each test fix the list order, since the
     * listing sorts by it.
     */
    private fun write(name: String, modified: Long) = File(folder, name).apply {
        parentFile!!.mkdirs()
        writeText(name)
        setLastModified(modified)
    }

    /**
     * KEY_TEST_TYPE picks which folder is listed. Measuring and laying out at 480 by 800 pixels is
     * needed, because without layout the recycler has no child rows to read.
     */
    private fun open(testType: Int): Pair<ConstructSiteListActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ConstructSiteListActivity::class.java)
        val activity = Robolectric.buildActivity(ConstructSiteListActivity::class.java, intent.putExtra("KEY_TEST_TYPE", testType)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        return activity to recycler
    }

    /**
     * The zip and share work can finish later than the click. This polls up to 100 rounds of
     * idling and 50 ms sleeps, about 5 seconds, returning as soon as done() is true.
     */
    private fun tapFirst(recycler: RecyclerView, done: () -> Boolean) {
        recycler.getChildAt(0).performClick()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun listsFilesNewestFirstAndRejectsMissingType() {
        // Modification times 1, 3 and 2 million ms give the newest-first order a-2 (3,000,000),
        // a-3 (2,000,000), a-1 (1,000,000).
        write("a-1.txt", 1_000_000)
        write("a-2.txt", 3_000_000)
        write("a-3.txt", 2_000_000)
        val (_, recycler) = open(1)
        val names = (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.text_file_name).text.toString() }
        assertEquals(listOf("a-2.txt", "a-3.txt", "a-1.txt"), names)

        // A missing or invalid test type must give a toast naming the value, here -1.
        open(-1)
        assertEquals("测试类型不正确， testType == -1", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapClearsSharedFolderZipsFileAndOpensChooser() {
        write("工地-桩号.txt", 1_000_000)
        // A leftover file in a subfolder of the shared folder must be gone after the tap, so the
        // whole folder is cleared, not just overwritten.
        File(shared, "old/stale.zip").apply { parentFile!!.mkdirs(); writeText("x") }
        val (activity, recycler) = open(1)
        tapFirst(recycler) { shadowOf(activity).peekNextStartedActivity() != null }

        assertFalse(File(shared, "old/stale.zip").exists())
        // The zip is named after the listed file with .zip appended and must not be empty.
        assertTrue(File(shared, "工地-桩号.txt.zip").length() > 0)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("分享到", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared stream must be a content Uri from the app's own provider authority.
        assertEquals("com.lorvonix.whjkdatareceive.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun onXiaomiSharesToQqOrSaysNeitherIsInstalled() {
        // Sets the manufacturer so the screen takes its direct-send path instead of the chooser.
        ShadowBuild.setManufacturer("Xiaomi")
        write("工地-桩号.txt", 1_000_000)
        val (activity, recycler) = open(1)
        // With neither target app installed, the tap must only toast that sharing is not possible.
        tapFirst(recycler) { ShadowToast.shownToastCount() > 0 }
        assertEquals("手机未安装qq或微信，无法分享", ShadowToast.getTextOfLatestToast())

        // Once that package is installed, the tap must start ACTION_SEND aimed at it, with read
        // permission on the Uri granted.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        tapFirst(recycler) { shadowOf(activity).peekNextStartedActivity() != null }
        val send = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.tencent.mobileqq", send.`package`)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun failedZipIsShown() {
        val file = write("工地-桩号.txt", 1_000_000)
        val (_, recycler) = open(1)
        // The file is deleted after the list is built, so the row still shows but zipping it fails
        // and the failure toast appears.
        file.delete()
        tapFirst(recycler) { ShadowToast.shownToastCount() > 0 }
        assertEquals("创建压缩文件失败", ShadowToast.getTextOfLatestToast())
    }
}
