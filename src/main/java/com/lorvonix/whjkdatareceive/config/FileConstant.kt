/*
 * Fixed folder and file-name parts used to build the app's storage paths. Each test type has a
 * folder under one parent folder on external storage.
 */
package com.lorvonix.whjkdatareceive.config

import android.os.Environment

/** The app's folders: one parent on external storage, a folder each under it. */
object FileConstant {
    const val pathSeparator = "/"
    const val directoryResistivity = "resistivity"
    const val directoryStaticTouch = "staticTouch"
    const val directoryReinforcementCage = "reinforcementCage"
    const val directoryShared = "shared"
    const val directoryApk = "apk"
    const val appName = "whjkdatareceive"
    const val suffixApk = ".apk"
    const val suffixZip = ".zip"
    const val suffixTxt = ".txt"

    /**
     * Recomputed on every read, so it follows the current external storage directory with "whjk"
     * appended.
     */
    val directoryParent: String
        get() = Environment.getExternalStorageDirectory().absolutePath + pathSeparator + "whjk"
}
