/*
 * Receives pile test records over a Bluetooth link to the device passed in the launching intent,
 * shows the latest completed upload, opens site lists by test type and can update the app. Update
 * checks and receiving start only once both storage permissions are held, either at creation or
 * after the permission dialog grants them. Receiver callbacks are turned into Handler messages (1
 * for a received pile, 2 for a closed socket), which update the progress text or show a disconnect
 * dialog. The update path reads the server version, compares it with the installed versionCode,
 * downloads the APK to a fixed path and launches the installer. onDestroy marks the activity
 * finished, stops the Bluetooth link if it was created and cancels the coroutine scope.
 */
package com.lorvonix.whjkdatareceive.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.lorvonix.whjkdatareceive.R
import com.lorvonix.whjkdatareceive.bluetooth.BluetoothComm
import com.lorvonix.whjkdatareceive.bluetooth.BluetoothCommCallback
import com.lorvonix.whjkdatareceive.config.FileConstant
import com.lorvonix.whjkdatareceive.domain.vo.PileVo
import com.lorvonix.whjkdatareceive.exception.BluetoothException
import com.lorvonix.whjkdatareceive.exception.DataReceiveException
import com.lorvonix.whjkdatareceive.exception.FileWriteException
import com.lorvonix.whjkdatareceive.net.DownloadApis
import com.lorvonix.whjkdatareceive.net.RetrofitSingleton
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainActivity : BaseActivity(), View.OnClickListener {
    private lateinit var textProgress: TextView
    private lateinit var btnSeeStaticTouchData: Button
    private lateinit var btnSeeResistivityData: Button
    private lateinit var btnSeeReinforcementCage: Button
    private lateinit var btnUpdate: Button
    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult.
     */
    private var requestCodeStorage = 0
    private lateinit var device: BluetoothDevice
    /**
     * Assigned only in startReceive, so onDestroy must check isInitialized when permissions were
     * denied.
     */
    private lateinit var bluetoothComm: BluetoothComm
    /**
     * activity是否结束了
     */
    private var isActivityFinished = false
    /**
     * Runs on the main thread, so toasts and dialogs can be shown directly; onDestroy cancels it,
     * which stops any update still running.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * 到施工工地列表页面
     */
    private fun toConstructSiteListActivity(testType: Int) {
        val intent = Intent(this, ConstructSiteListActivity::class.java)
        // The test type comes from onClick: 1 resistivity, 2 static touch, 3 reinforcement cage.
        intent.putExtra("KEY_TEST_TYPE", testType)
        startActivity(intent)
    }

    private fun initView() {
        textProgress = findViewById(R.id.text_progress)
        btnSeeStaticTouchData = findViewById(R.id.btn_see_static_touch)
        btnSeeResistivityData = findViewById(R.id.btn_see_resistivity)
        btnSeeReinforcementCage = findViewById(R.id.btn_see_reinforcement_cage)
        btnUpdate = findViewById(R.id.btn_update)

        btnSeeStaticTouchData.setOnClickListener(this)
        btnSeeResistivityData.setOnClickListener(this)
        btnSeeReinforcementCage.setOnClickListener(this)
        btnUpdate.setOnClickListener(this)
    }

    /**
     * 检查更新
     */
    private fun checkUpdate() {
        // Automatic check at startup: every failure is only printed, with no toast.
        val downloadApis = RetrofitSingleton.singleton.retrofit.create(DownloadApis::class.java)
        coroutineScope.launch {
            try {
                // false means the server has a newer version, so the download starts.
                if (!checkAppVersion(downloadApis)) {
                    downloadAndInstallApk(downloadApis)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun handleUpdateBtnClick() {
        val apis = RetrofitSingleton.singleton.retrofit.create(DownloadApis::class.java)
        coroutineScope.launch {
            try {
                val isLatestVersion = checkAppVersion(apis)

                if (isLatestVersion) {
                    return@launch
                }
                downloadAndInstallApk(apis)
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("下载数据发生了异常,网络连接异常")
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("下载数据发生了异常,异常原因未知")
            }
        }
    }

    private suspend fun checkAppVersion(apis: DownloadApis): Boolean {
        // The body is decoded as GBK and expected as "text:number"; with no colon, index 1 throws,
        // and a non-numeric part throws NumberFormatException, both reaching the callers' catch
        // blocks.
        val response = apis.checkVersion()
        val versionBytes = response.bytes()
        val charset = Charset.forName("GBK")
        val versionStr = String(versionBytes, charset)

        val version = versionStr.split(":")[1].toInt()
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // Example: server 12 and installed 12 gives true with a toast; installed 11 gives false.
        if (version <= packageInfo.versionCode) {
            showToast("当前已经是最新版本")
            return true
        }
        return false
    }

    private suspend fun downloadAndInstallApk(downloadApis: DownloadApis) {
        kotlinx.coroutines.coroutineScope {
            // Shown on the main thread because the calling coroutine runs on Dispatchers.Main.
            val downloadDialog = showDownloadApkDialog()
            downloadDialog.show()
            logMessage("开始下载")
            val response = downloadApis.downloadApk()
            logMessage("下载完成")
            val inputStream = response.byteStream()
            logMessage("开始写apk文件")

            // Suspends until the IO copy has finished, so the dialog is closed and the installer
            // started only on a complete file.
            writeAPK(inputStream)
            logMessage("写apk文件完成")

            downloadDialog.dismiss()

            // 安装apk
            installApk()
        }
    }

    /**
     * 把下载的apk写到文件
     */
    private suspend fun writeAPK(ins: InputStream) {
        kotlinx.coroutines.coroutineScope {
            // The enclosing coroutineScope waits for this child, and a failure in it is rethrown
            // to the caller.
            launch(Dispatchers.IO) {
                // installApk rebuilds this exact path, so both must stay the same.
                val apkFile = File(
                    (FileConstant.directoryParent
                            + FileConstant.pathSeparator + FileConstant.directoryApk + FileConstant.pathSeparator + FileConstant.appName
                            + FileConstant.suffixApk)
                )
                apkFile.parentFile?.mkdirs()
                // use closes the response stream and the file even when copyTo throws.
                ins.use { input ->
                    apkFile.outputStream().use { output -> input.copyTo(output) }
                }
            }
        }
    }

    private fun installApk() {
        val apkFile = File(
            (FileConstant.directoryParent
                    + FileConstant.pathSeparator + FileConstant.directoryApk + FileConstant.pathSeparator + FileConstant.appName
                    + FileConstant.suffixApk)
        )
        val sdkVersion = Build.VERSION.SDK_INT

        val intent: Intent
        // From Android N, a content URI from FileProvider is needed, and its authority must match
        // the declared provider.
        if (sdkVersion >= Build.VERSION_CODES.N) {
            val apkUri = FileProvider.getUriForFile(this, "com.lorvonix.whjkdatareceive.apk", apkFile)
            intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            // Below N a plain file URI is accepted.
            val apkUri = Uri.fromFile(apkFile);
            intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        }

        startActivity(intent)
    }

    /**
     * 获取下载进度弹窗
     */
    private fun showDownloadApkDialog(): Dialog {
        val downloadView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null)
        val textDesc = downloadView.findViewById<TextView>(R.id.text_desc)
        textDesc.text = "正在下载..."
        return Dialog(this).apply {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            this.setContentView(downloadView)
            // Dismissing the dialog with back does not stop the download.
            this.setCancelable(true)
        }
    }

    /**
     * 检查socket连接在写数据或者接收数据的时候断开
     */
    private fun showDialogWhenSocketClosed() {
        // After onDestroy the window is gone, so no dialog is built.
        if (isActivityFinished) {
            return
        }

        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("蓝牙连接已断开")
            .setCancelable(false)
            .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Handler() binds to the looper of the creating thread, here the main thread during activity
     * construction; the SoftReference lets the activity be freed, and messages are then dropped.
     */
    class MyHandler(private val activityRef: SoftReference<MainActivity>) : Handler() {
        override fun handleMessage(msg: Message?) {
            val activity = activityRef.get() ?: return
            msg ?: return
            // Other message codes are ignored.
            when (msg.what) {
                1 -> {
                    val pileVo = msg.obj as PileVo
                    // Example: site "A" and pile "7" show "A-7上传完成".
                    activity.textProgress.text = "${pileVo.constructSiteName}-${pileVo.pileNum}上传完成"
                }

                2 -> {
                    activity.showDialogWhenSocketClosed()
                }
            }
        }
    }

    private val handler = MyHandler(SoftReference(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initView()
        device = intent.getParcelableExtra("KEY_BLUETOOTH_DEVICE")
        logMessage("${device.name} --- ${device.address}")

        // 申请存储权限
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            checkUpdate()
            startReceive()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), requestCodeStorage
            )
        }
    }

    private fun startReceive() {
        bluetoothComm = BluetoothComm(device)
        try {
            // If connect throws, the listener and start are skipped.
            bluetoothComm.connect()
            bluetoothComm.setOnReceiveListener(object : BluetoothCommCallback {
                override fun onSocketClosed() {
                    // Code 2 is turned into the disconnect dialog on the main thread.
                    handler.sendEmptyMessage(2)
                }

                override fun onPileReceived(constructSiteName: String, pileNum: String) {
                    logMessage("$constructSiteName-----$pileNum")
                    // obtainMessage takes a pooled message already targeted at this handler.
                    val msg = handler.obtainMessage(1)
                    msg.obj = PileVo(constructSiteName, pileNum)
                    handler.sendMessage(msg)
                }
            })

            bluetoothComm.start()
            logMessage("开启接收和写出数据的线程成功")
        } catch (e: BluetoothException) {
            e.printStackTrace()
            // With a null message, the Elvis return exits startReceive without a toast.
            showToast(e.message ?: return)
        } catch (e: DataReceiveException) {
            e.printStackTrace()
            showToast(e.message ?: return)
        } catch (e: FileWriteException) {
            e.printStackTrace()
            showToast(e.message ?: return)
        }
    }

    override fun onClick(v: View?) {
        // A null view is ignored.
        v ?: return

        when (v.id) {
            R.id.btn_see_static_touch -> {
                toConstructSiteListActivity(2)
            }
            R.id.btn_see_resistivity -> {
                toConstructSiteListActivity(1)
            }
            R.id.btn_see_reinforcement_cage -> {
                toConstructSiteListActivity(3)
            }
            R.id.btn_update -> {
                handleUpdateBtnClick()
            }
            else -> {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before teardown so later handler messages show no dialog.
        isActivityFinished = true
        if (::bluetoothComm.isInitialized) {
            bluetoothComm.stopAll()
        }
        coroutineScope.cancel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request returns empty arrays; the size check then does nothing.
        if (requestCode == requestCodeStorage && grantResults.size == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkUpdate()
                startReceive()
                logMessage("申请到了读写权限")
            } else {
                // Denying either permission closes the activity.
                finish()
            }
        }
    }

}
