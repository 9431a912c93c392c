/*
 * Adapts a list of Bluetooth devices for a ListView, with one row per device showing its name and
 * its address. The row position serves as the item id.
 */
package com.lorvonix.whjkdatareceive.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lorvonix.whjkdatareceive.R

/** Shows each device's name and address. */
class BluetoothListAdapter(private val context: Context, private val list: List<BluetoothDevice>) : BaseAdapter() {
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The recycled row is reused when one is given. Otherwise a new row is inflated against
        // the parent without being attached, and it gets the list's layout parameters.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device, parent, false)
        val device = list[position]
        view.findViewById<TextView>(R.id.text_name).text = device.name
        view.findViewById<TextView>(R.id.text_address).text = device.address
        return view
    }
}
