/*
 * Tells whether Build.MANUFACTURER equals one fixed name, ignoring case.
 */
package com.lorvonix.whjkdatareceive.util

import android.os.Build

object XiaomiDetector {
    fun isXiaomi(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
}
