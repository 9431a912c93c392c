/*
 * Sends every message to the Android log at debug level under the given tag.
 */
package com.lorvonix.whjkdatareceive.util

import android.util.Log

class MyLog {
    companion object {
        fun log(tag: String, message: String) {
            Log.d(tag, message)
        }
    }
}
