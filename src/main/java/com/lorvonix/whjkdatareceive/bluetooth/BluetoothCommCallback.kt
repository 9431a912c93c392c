package com.lorvonix.whjkdatareceive.bluetooth

interface BluetoothCommCallback {
    /** The connection closed while data was being received or written. */
    fun onSocketClosed()

    /** A test was received and written to its file. */
    fun onPileReceived(constructSiteName: String, pileNum: String)
}
