package com.lorvonix.whjkdatareceive.activity

import android.support.v4.content.FileProvider

/**
 * FileProvider keeps its roots in a static cache, while Robolectric gives each test a new
 * external storage folder in the same class loader: tests that share files clear it first.
 */
fun clearFileProviderCache() {
    val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}
