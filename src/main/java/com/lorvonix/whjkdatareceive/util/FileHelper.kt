/*
 * Formats a received resistivity or reinforcement-cage test as text. The text has labelled header
 * lines, a column-title line, then one comma-separated depth,value line per sample. Both writers
 * pass the text to write(), which picks the type's folder and names the file after the project and
 * the pile.
 */
package com.lorvonix.whjkdatareceive.util

import com.lorvonix.whjkdatareceive.config.FileConstant
import com.lorvonix.whjkdatareceive.domain.reinforcement_cage.ReinforcementCageData
import com.lorvonix.whjkdatareceive.domain.reinforcement_cage.ReinforcementCageParam
import com.lorvonix.whjkdatareceive.domain.resistivity.ResistivityBean
import com.lorvonix.whjkdatareceive.domain.resistivity.ResistivityParam
import com.lorvonix.whjkdatareceive.exception.FileWriteException
import java.io.File
import java.io.IOException

/**
 * Writes a received test as a text file named project-pile in its test type's folder; a test
 * received again replaces its file.
 */
class FileHelper {
    companion object {
        fun writeResistivityFile(param: ResistivityParam, dataList: List<ResistivityBean>) {
            val text = StringBuilder()
                .append("工程名称:${param.projectName}\n井号:${param.wellNum}\n测试时间:${param.testTime}\n")
                .append("测量方向:${param.measDirec}\n仪器K值:${param.deviceK}\n电极距:${param.electDist}\n")
                .append("采样间距:${param.sampDist}\n井深:${param.wellDepth}\n仪器编号:${param.machineId}\n")
                .append("测试类型:${param.testType}\n深度,电阻率\n")
            // An empty sample list still gives a file holding the header and column-title lines.
            dataList.forEach { text.append("${it.deep},${it.resistivity}\n") }
            write(FileConstant.directoryResistivity, param.projectName, param.wellNum, text)
        }

        fun writeReinforcementCageFile(param: ReinforcementCageParam, dataList: List<ReinforcementCageData>) {
            val text = StringBuilder()
                .append("工程名称:${param.projectName}\n桩号:${param.stakeName}\n日期:${param.dateStr}\n")
                .append("桩深:${param.stakeDepth}\n采样间距:${param.sampleDistance}\n")
                .append("钢筋笼长度:${param.reinforcementCageLength}\n深度,磁感应强度\n")
            dataList.forEach { text.append("${it.deep},${it.magneticInduction}\n") }
            write(FileConstant.directoryReinforcementCage, param.projectName, param.stakeName, text)
        }

        private fun write(directory: String, projectName: String, pileName: String, text: CharSequence) {
            // The file name is project, hyphen, pile, then .txt. For example, project "a" and well
            // "1" give <parent>/resistivity/a-1.txt. Two tests with the same pair write to the
            // same path.
            val file = File(
                FileConstant.directoryParent + FileConstant.pathSeparator + directory,
                "$projectName-$pileName${FileConstant.suffixTxt}"
            )
            try {
                // Creates any missing folders first. The result is ignored, and a folder that
                // can't be made surfaces as the write's IOException.
                file.parentFile?.mkdirs()
                // writeText replaces any existing content and uses UTF-8 by default.
                file.writeText(text.toString())
            } catch (e: IOException) {
                // The IOException is wrapped with the full path so the failing file is named in
                // the message.
                throw FileWriteException("写文件失败: ${file.absolutePath}", e)
            }
        }
    }
}
