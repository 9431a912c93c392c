/*
 * Shows the files of one of three data directories, picked by an integer extra, newest first, and
 * lets the user tap one to zip it and share the archive. A tap empties the shared directory and
 * zips the file on a worker thread. The result comes back as a message to a handler built on the
 * main thread, which then starts the share. The tapped position indexes fileList, which
 * initRecyclerView fills and sorts, so the adapter and the click handler see the same order.
 */
package com.lorvonix.whjkdatareceive.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.lorvonix.whjkdatareceive.R
import com.lorvonix.whjkdatareceive.adapter.FileListAdapter
import com.lorvonix.whjkdatareceive.config.FileConstant
import com.lorvonix.whjkdatareceive.util.AppUtils
import com.lorvonix.whjkdatareceive.util.XiaomiDetector
import java.io.File
import java.lang.ref.SoftReference
import java.util.Comparator
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

class ConstructSiteListActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    private var testType: Int = -1
    private val fileList: MutableList<File> = mutableListOf()
    /**
     * The handler is built while the activity is constructed on the main thread, so it binds to
     * that thread's Looper and runs messages there. The SoftReference keeps it from holding the
     * activity strongly.
     */
    private val handler = MyHandler(SoftReference(this))


    class MyHandler(private val activityRef: SoftReference<ConstructSiteListActivity>) : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity =
                activityRef.get() ?: return
            when (msg?.what) {
                MSG_ZIP_SUCCESS -> {
                    // Only success messages carry obj, which is set to the zip File by the worker
                    // thread.
                    activity.shareToOtherApp(msg.obj as File)
                }
                MSG_ZIP_FAILURE -> {
                    activity.showMessage("创建压缩文件失败")
                }
            }
        }
    }


    /**
     * 通过系统分享功能，分享给其他应用
     */
    private fun shareToOtherApp(file: File) {

        val intent = Intent(Intent.ACTION_SEND)
        val uri: Uri

        // Before API 24 a file Uri is shared directly. From API 24 on, a content Uri comes from
        // the FileProvider authority, and the read-grant flag lets the receiving app open it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file)
        } else {
            uri = FileProvider.getUriForFile(this, "com.lorvonix.whjkdatareceive.provider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Where XiaomiDetector reports true and the API is 28 or higher, no chooser is shown. The
        // code tries QQ, then WeChat, and shows a toast if neither is installed.
        if (XiaomiDetector.isXiaomi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (shareToSpecifyApp(intent, uri, "com.tencent.mobileqq")) {
                return
            }
            if (shareToSpecifyApp(intent, uri, "com.tencent.mm")) {
                return
            }
            Toast.makeText(this, "手机未安装qq或微信，无法分享", Toast.LENGTH_LONG).show()
            return
        }

        intent.type = "application/zip"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(Intent.createChooser(intent, "分享到"))
    }

    /**
     * Returns true only after startActivity is called. On false the intent is left untouched, so
     * the caller can reuse it for the next package.
     */
    private fun shareToSpecifyApp(intent: Intent, uri: Uri, packageName: String): Boolean {

        if (AppUtils.isAppInstalled(this, packageName)) {
            intent.type = "application/zip"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.setPackage(packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            return true
        }
        return false
    }



    /**
     * Deletes regular files recursively but leaves every directory, including subdirectories, in
     * place.
     */
    private fun deleteAllFileInDir(dir: File) {
        val files = dir.listFiles()
        // listFiles() returns null when dir is not a readable directory: nothing to delete then.
        if (files.isNullOrEmpty()) {
            return
        }

        for (file in files) {
            if (file.isDirectory) {
                deleteAllFileInDir(file)
            } else {
                file.delete()
            }
        }
    }


    private fun handleItemClick(position: Int){

        val sourceFile = fileList[position]

        val sharedDirectory =
            FileConstant.directoryParent +
                    FileConstant.pathSeparator +
                    FileConstant.directoryShared
        val directory = File(sharedDirectory)
        if (!directory.exists()) {
            directory.mkdirs()
        }

        // 删除分享目录自下的所有文件
        deleteAllFileInDir(directory)

        // 创建一个新的要被压缩的文件
        val zipFile = File(directory, sourceFile.name + FileConstant.suffixZip)

        // Compression runs off the UI thread. Only ZipException is caught, and it is reported as
        // MSG_ZIP_FAILURE.
        Thread {
            try {
                // zip4j creates the archive at this path and adds the source file to it.
                ZipFile(zipFile.absolutePath).addFile(sourceFile)

                val message = handler.obtainMessage(MSG_ZIP_SUCCESS)
                message.obj = zipFile

                handler.sendMessage(message)
            } catch (e: ZipException) {
                e.printStackTrace()
                handler.sendEmptyMessage(MSG_ZIP_FAILURE)
            }
        }.start()
    }

    private fun initRecyclerView(dirPath:String) {
        // listFiles() is null when the path is not a readable directory. When it is null or empty,
        // no adapter is set and the list stays blank.
        val files = File(dirPath).listFiles()
        files?.let {
            if (it.isNotEmpty()) {
                // After this refill and the sort below, a file modified at 200 comes before one
                // modified at 100, because the comparator compares file2 against file1.
                fileList.clear()
                fileList.addAll(it)
                // 按修改时间倒序排列
                fileList.sortWith(Comparator { file1, file2 ->
                    file2.lastModified().compareTo(file1.lastModified())
                })

                val adapter =
                    FileListAdapter(this, fileList, object : FileListAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            handleItemClick(position)
                        }
                    })
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_construct_site_list)

        recyclerView = findViewById(R.id.recycler_view)


        // -1 is the default for a missing extra, so an error is shown and no list is built.
        testType = intent.getIntExtra("KEY_TEST_TYPE", -1)
        if (testType == -1) {
            showError("测试类型不正确， testType == -1")
            return
        }

        // Only 1, 2 and 3 map to a directory. Any other value returns silently and leaves the list
        // empty.
        val dirName = when (testType) {
            1 -> {
                FileConstant.directoryResistivity
            }
            2 -> {
                FileConstant.directoryStaticTouch
            }
            3 -> {
                FileConstant.directoryReinforcementCage
            }
            else -> {return}
        }

        initRecyclerView(FileConstant.directoryParent + FileConstant.pathSeparator + dirName)
    }


    companion object {
        /**
         * These are the message codes that MyHandler dispatches on.
         */
        private const val MSG_ZIP_SUCCESS = 1
        private const val MSG_ZIP_FAILURE = 2
    }
}
