package com.lorvonix.whjkdatareceive.activity

import android.app.Activity
import android.widget.Toast
import com.lorvonix.whjkdatareceive.util.MyLog

/** The message, status, error and log helpers of the app's screens. */
open class BaseActivity : Activity() {
    private val tag: String = javaClass.simpleName

    /** Tells the user something. */
    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String) {
        showMessage(message)
    }

    /** Tells the user of an error and logs it. */
    fun showError(message: String) {
        MyLog.log(tag, message)
        showMessage(message)
    }

    /** Logs a step of the screen's work. */
    fun showStatus(status: String) {
        MyLog.log(tag, status)
    }

    fun logMessage(message: String) {
        MyLog.log(tag, message)
    }
}
