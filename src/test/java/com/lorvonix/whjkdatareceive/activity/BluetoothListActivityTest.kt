/*
 * Robolectric tests of BluetoothListActivity's three paths. A bonded device is listed and a tap
 * opens MainActivity with that device. A discovery scan lists found devices once each and opens
 * MainActivity after pairing. A disabled adapter leads to an enable request, and no Bluetooth
 * support leads to a toast. Each test sets up the shadow adapter and devices before building the
 * activity, because the activity reads them when it is created.
 */
package com.lorvonix.whjkdatareceive.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.lorvonix.whjkdatareceive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BluetoothListActivityTest {
    /**
     * All tests share the default adapter's shadow, configured through shadowOf before each
     * activity is built.
     */
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Builds a device shadow with the given name and bond state, as the adapter or broadcasts
     * would report it.
     */
    private fun device(address: String, name: String, state: Int) = ShadowBluetoothDevice.newInstance(address).also {
        shadowOf(it).setName(name)
        shadowOf(it).setBondState(state)
    }

    @Test
    fun boundDeviceIsListedAndTapOpensMain() {
        val instrument = device("00:11:22:33:44:55", "仪器", BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setEnabled(true)
        // The bonded set is in place before setup(), so the bound list is filled when the activity
        // is created.
        shadowOf(adapter).setBondedDevices(setOf(instrument))
        val activity = Robolectric.buildActivity(BluetoothListActivity::class.java).setup().get()

        val list = activity.findViewById<ListView>(R.id.list_view_bound_bluetooth)
        val row = list.adapter.getView(0, null, list)
        assertEquals("仪器", row.findViewById<TextView>(R.id.text_name).text.toString())
        assertEquals("00:11:22:33:44:55", row.findViewById<TextView>(R.id.text_address).text.toString())
        shadowOf(list).performItemClick(0)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The tap's intent must carry the very device tapped under KEY_BLUETOOTH_DEVICE.
        assertEquals(instrument, next.getParcelableExtra<BluetoothDevice>("KEY_BLUETOOTH_DEVICE"))
    }

    @Test
    fun scanShowsDialogAndFoundDevicesAndPairingOpensMain() {
        shadowOf(adapter).setEnabled(true)
        val activity = Robolectric.buildActivity(BluetoothListActivity::class.java).setup().get()
        // With the adapter on and no bonded devices set, setup() is expected to have started
        // discovery and shown the scanning dialog.
        assertTrue(adapter.isDiscovering)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val found = device("AA:BB:CC:DD:EE:FF", "新仪器", BluetoothDevice.BOND_NONE)
        val app = RuntimeEnvironment.getApplication()
        // The same device is found twice, but the list must hold one row, so duplicate
        // ACTION_FOUND broadcasts are dropped.
        repeat(2) {
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found))
        }
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        // Broadcasts reach the activity's receivers on the main looper. Idling it runs them before
        // the list and dialog are checked.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<ListView>(R.id.list_view_found_bluetooth)
        assertEquals(1, list.adapter.count)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)

        shadowOf(list).performItemClick(0)
        // The shadow's bond state is changed before the broadcast, so the receiver reads
        // BOND_BONDED when the bond-change intent arrives.
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED)
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, found))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("配对成功", ShadowToast.getTextOfLatestToast())
        // After pairing succeeds, the activity must toast and start MainActivity with the newly
        // paired device.
        assertEquals(found, shadowOf(activity).nextStartedActivity.getParcelableExtra<BluetoothDevice>("KEY_BLUETOOTH_DEVICE"))
    }

    @Test
    fun withoutAdapterSaysSoAndWithAdapterOffAsksToEnableThenListsBound() {
        shadowOf(adapter).setEnabled(false)
        val off = Robolectric.buildActivity(BluetoothListActivity::class.java).setup().get()
        // With the adapter off, setup() must start the enable request for a result, not fill the
        // list.
        val request = shadowOf(off).nextStartedActivityForResult.intent
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.action)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(device("00:11:22:33:44:55", "仪器", BluetoothDevice.BOND_BONDED)))
        // The adapter is turned on and given a bonded device before RESULT_OK is delivered, so the
        // activity's result handler lists that one device.
        shadowOf(off).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(1, off.findViewById<ListView>(R.id.list_view_bound_bluetooth).adapter.count)

        // With Bluetooth unsupported, building and destroying the activity must leave the
        // unsupported-device toast as the latest toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        Robolectric.buildActivity(BluetoothListActivity::class.java).setup().destroy()
        assertEquals("该手机不支持蓝牙", ShadowToast.getTextOfLatestToast())
    }
}
