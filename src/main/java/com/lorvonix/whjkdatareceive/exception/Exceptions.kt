package com.lorvonix.whjkdatareceive.exception

import java.io.IOException

/** The Bluetooth connection to the instrument could not be made. */
class BluetoothException(message: String?, cause: Throwable?) : Exception(message, cause)

/** Receiving data from the instrument failed, or a packet could not be understood. */
open class DataReceiveException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)

/** A resistivity packet is shorter than its parameters. */
class ResistivityLengthException(message: String) : DataReceiveException(message)

/** A reinforcement-cage packet is shorter than its parameters. */
class ReinforcementCageLengthException(message: String) : DataReceiveException(message)

/** A received test could not be written to its file. */
class FileWriteException(message: String?, cause: Throwable?) : IOException(message, cause)
