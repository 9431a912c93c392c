/*
 * Drives MainActivity under Robolectric with a shadow Bluetooth device passed as the
 * "KEY_BLUETOOTH_DEVICE" extra, and answers its storage permission request by calling
 * onRequestPermissionsResult directly. Each test first launches, then answers or presses a button,
 * then pumps the main looper until an expected toast, dialog or started activity appears. Received
 * packets are checked as text files under FileConstant.directoryParent. The update tests run an
 * UpdateServer on local port 8086 around the button press. setUp clears the FileProvider cache
 * before every test.
 */
package com.lorvonix.whjkdatareceive.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.lorvonix.whjkdatareceive.R
import com.lorvonix.whjkdatareceive.config.FileConstant
import java.io.File
import java.io.StringReader
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Instrument
import standin.UpdateServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val instrument = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
    /**
     * The packet test writes into this socket's shadow input stream, and the connect test closes
     * it before launch.
     */
    private val socket = instrument.createRfcommSocketToServiceRecord(UUID.randomUUID())
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Before
    fun setUp() = clearFileProviderCache()

    private fun launch(): MainActivity = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("KEY_BLUETOOTH_DEVICE", instrument)
    ).setup().get()

    /**
     * Only a grant changes the shadow app's permissions; a denial just reports the result, with
     * request code 0 and the same value for both permissions.
     */
    private fun answer(activity: MainActivity, result: Int) {
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        activity.onRequestPermissionsResult(0, storage, intArrayOf(result, result))
    }

    /**
     * Polls up to 200 times, about 10 s, and returns quietly on timeout, so the assertion after it
     * reports the failure.
     */
    private fun await(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun file(folder: String, name: String) = File(FileConstant.directoryParent + "/" + folder, name)

    @Test
    fun grantedStorageReceivesPacketsIntoFilesUntilTheStreamEnds() {
        val activity = launch()
        answer(activity, PackageManager.PERMISSION_GRANTED)
        // The two short packets, of types 1 and 3, carry 40 and 65 zero bytes, below the parameter
        // lengths. Samples go out as round(value*100), so 12.34 is sent as 1234. Play closes the
        // feeder after the last line, which ends the stream.
        Instrument.play(StringReader("""
            short 1 40
            short 3 65
            resistivity 工地 桩号 1718000000 1 1.5 0.5 0.1 12.0 M001 1 12.34 13.5
            cage 工地 桩号2 2024-05-01 20.5 0.25 18.0 100 -120
        """.trimIndent()), shadowOf(socket).inputStreamFeeder)
        // The alert dialog only shows once the stream has ended.
        await { ShadowAlertDialog.getLatestAlertDialog() != null }

        // The progress text names the last packet's project and stake.
        assertEquals("工地-桩号2上传完成", activity.findViewById<TextView>(R.id.text_progress).text.toString())
        assertEquals("蓝牙连接已断开", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        val resistivity = file(FileConstant.directoryResistivity, "工地-桩号.txt").readText()
        assertTrue(resistivity, resistivity.contains("测试时间:1718000000\n测量方向:1\n仪器K值:1.5\n电极距:0.5\n采样间距:0.1\n井深:12.0\n仪器编号:M001\n测试类型:1"))
        // The first column is the sample index times the 0.1 sampling interval: 1→0.1 and 2→0.2.
        assertTrue(resistivity, resistivity.endsWith("0.1,12.34\n0.2,13.5\n"))
        val cage = file(FileConstant.directoryReinforcementCage, "工地-桩号2.txt").readText()
        assertTrue(cage, cage.contains("日期:2024-05-01\n桩深:20.5\n采样间距:0.25\n钢筋笼长度:18.0"))
        assertTrue(cage, cage.contains(",100\n") && cage.endsWith(",-120\n"))
    }

    @Test
    fun connectFailureIsShownAsToast() {
        socket.close() // the shadow socket's connect fails once it is closed
        answer(launch(), PackageManager.PERMISSION_GRANTED)
        // The toast shows the connect exception's message.
        assertEquals("socket closed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deniedStorageClosesTheScreen() {
        val activity = launch()
        answer(activity, PackageManager.PERMISSION_DENIED)
        assertTrue(activity.isFinishing)
    }

    private fun pressUpdate(activity: Activity, done: () -> Boolean) {
        activity.findViewById<TextView>(R.id.btn_update).performClick()
        await(done)
    }

    @Test
    fun updateButtonSaysLatestOrNetworkError() {
        val activity = launch()
        // The server answers version 1 and serves pom.xml as the apk.
        val server = UpdateServer.start(8086, 1, File("pom.xml").toPath())
        try {
            pressUpdate(activity) { ShadowToast.shownToastCount() == 1 }
            assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast())
        } finally {
            server.stop(0)
        }
        // With the server stopped, the same press fails and produces a second toast.
        pressUpdate(activity) { ShadowToast.shownToastCount() == 2 }
        assertEquals("下载数据发生了异常,网络连接异常", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newerVersionIsDownloadedAndInstalled() {
        val activity = launch()
        val apk = File("pom.xml")
        // Version 2 makes the app download the file, so pom.xml's text must reappear in the saved
        // apk.
        val server = UpdateServer.start(8086, 2, apk.toPath())
        try {
            pressUpdate(activity) { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        } finally {
            server.stop(0)
        }
        assertEquals("正在下载...", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_desc).text.toString())
        assertEquals(apk.readText(), file(FileConstant.directoryApk, "whjkdatareceive.apk").readText())
        // Taking nextStartedActivity removes the intent that was only peeked at while waiting.
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://com.lorvonix.whjkdatareceive.apk/whjk/apk/whjkdatareceive.apk", install.data.toString())
    }
}
