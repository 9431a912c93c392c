/*
 * Connects to a bonded device over RFCOMM and turns its byte stream into typed test files.
 * connect() must run before start(), because start() reads the socket connect() stored. start()
 * runs two threads that share an unbounded queue. The receive thread parses each 20-byte head and
 * its data and queues them. The write thread takes packets in order and gives types 1 and 3 to
 * their data handlers, then reports the result to the callback. stopAll() sets the stop flag,
 * closes the socket and interrupts the writer. A marker object on the queue tells the writer the
 * stream has ended.
 */
package com.lorvonix.whjkdatareceive.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.lorvonix.whjkdatareceive.dataHandler.ReinforcementCageDataHandler
import com.lorvonix.whjkdatareceive.dataHandler.ResistivityDataHandler
import com.lorvonix.whjkdatareceive.domain.PacketHead
import com.lorvonix.whjkdatareceive.exception.BluetoothException
import com.lorvonix.whjkdatareceive.exception.DataReceiveException
import com.lorvonix.whjkdatareceive.util.ByteUtil
import com.lorvonix.whjkdatareceive.util.MyLog
import java.io.DataInputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

/**
 * The RFCOMM link to the instrument. Each packet is a 20-byte PacketHead (describe 4, data
 * length int, type int, reserve 7, data check 1; little-endian) and then that many data bytes.
 * The receiving thread reads packets off the socket; the writing thread hands them to the data
 * handler of their type, which writes the test to its file.
 */
class BluetoothComm(private val device: BluetoothDevice) {
    private val tag = BluetoothComm::class.java.name
    /**
     * This is the well-known Serial Port Profile service UUID.
     */
    private val sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    private val headLength = 20
    private var socket: BluetoothSocket? = null
    private var callback: BluetoothCommCallback? = null
    /**
     * Only the receive thread puts packets here and only the write thread takes them. A slow file
     * write therefore never stalls reading from the socket.
     */
    private val packets = LinkedBlockingQueue<Pair<PacketHead, ByteArray>>()
    /** Put on the queue when the stream has ended. */
    private val endOfStream = Pair(PacketHead(), ByteArray(0))
    /**
     * Both threads read this flag, and stopAll() sets it from another thread, so it must be
     * volatile.
     */
    @Volatile
    private var stopped = false
    private var writeThread: Thread? = null

    fun connect() {
        try {
            val rfcommSocket = device.createRfcommSocketToServiceRecord(sppUuid)
            socket = rfcommSocket
            rfcommSocket.connect()
        } catch (e: IOException) {
            throw BluetoothException(e.message, e)
        }
    }

    fun setOnReceiveListener(callback: BluetoothCommCallback) {
        this.callback = callback
    }

    fun start() {
        val input = try {
            // socket is non-null only after connect() has stored it, so start() before connect()
            // throws here.
            DataInputStream(socket!!.inputStream)
        } catch (e: IOException) {
            throw DataReceiveException(e.message, e)
        }
        // The receive thread is not kept. It ends when the socket read fails, which stopAll()'s
        // close brings about.
        Thread({ receive(input) }, "bluetooth-receive").start()
        writeThread = Thread({ write() }, "bluetooth-write").apply { start() }
    }

    fun stopAll() {
        // The flag is set before the socket closes. The receive loop's resulting IOException then
        // leads to an end marker that the writer treats as a requested stop, not a lost
        // connection.
        stopped = true
        try {
            socket?.close()
        } catch (e: IOException) {
            MyLog.log(tag, "关闭蓝牙连接失败: ${e.message}")
        }
        // Interrupting ends a writer blocked in take() even if no end marker was queued.
        writeThread?.interrupt()
    }

    private fun receive(input: DataInputStream) {
        try {
            while (!stopped) {
                val headBytes = ByteArray(headLength)
                // readFully blocks until all 20 bytes arrive. A stream that ends mid-head throws
                // EOFException, an IOException, and that ends the loop.
                input.readFully(headBytes)
                // Head layout: bytes 0–3 are copied as the describe field, 4–7 hold the
                // little-endian data length, and 8–11 hold the type. The copy of 12 up to 19 gives
                // the 7 reserve bytes, and byte 19 is the check byte. For example, length bytes 10
                // 00 00 00 mean 16 data bytes follow.
                val head = PacketHead(
                    headBytes.copyOfRange(0, 4), ByteUtil.readInt(headBytes, 4),
                    ByteUtil.readInt(headBytes, 8), headBytes.copyOfRange(12, 19), headBytes[19]
                )
                val data = ByteArray(head.dataLength)
                input.readFully(data)
                packets.put(Pair(head, data))
            }
        } catch (e: IOException) {
            MyLog.log(tag, "接收数据结束: ${e.message}")
        }
        // Runs after every exit from the loop, normal or by IOException, so the writer always
        // wakes up and ends.
        packets.put(endOfStream)
    }

    private fun write() {
        val resistivityDataHandler = ResistivityDataHandler()
        val reinforcementCageDataHandler = ReinforcementCageDataHandler()
        try {
            while (true) {
                val packet = packets.take()
                if (packet === endOfStream) {
                    // The callback is told only when the stream ended without stopAll(), for
                    // example when the instrument closed the link.
                    if (!stopped) callback?.onSocketClosed()
                    return
                }
                val (head, data) = packet
                try {
                    when (head.type) {
                        1 -> resistivityDataHandler.handleData(data).let {
                            callback?.onPileReceived(it.projectName, it.wellNum)
                        }
                        3 -> reinforcementCageDataHandler.handleData(data).let {
                            callback?.onPileReceived(it.projectName, it.stakeName)
                        }
                        else -> MyLog.log(tag, "不处理的数据类型: ${head.type}")
                    }
                } catch (e: DataReceiveException) {
                    MyLog.log(tag, "数据有误: ${e.message}")
                } catch (e: IOException) {
                    MyLog.log(tag, "写文件失败: ${e.message}")
                }
            }
        } catch (e: InterruptedException) {
            MyLog.log(tag, "写数据线程结束")
        }
    }
}
