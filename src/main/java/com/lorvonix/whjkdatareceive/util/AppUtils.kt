/*
 * Checks whether the package manager has a package of the given name, treating
 * NameNotFoundException as not installed.
 */
package com.lorvonix.whjkdatareceive.util

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {
    fun isAppInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}
