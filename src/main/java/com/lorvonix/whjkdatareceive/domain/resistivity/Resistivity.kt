package com.lorvonix.whjkdatareceive.domain.resistivity

/** The parameters at the head of a resistivity test. */
class ResistivityParam {
    var projectName: String = ""
    var wellNum: String = ""
    var testTime: Int = 0
    var measDirec: Byte = 0
    var deviceK: Float = 0f
    var electDist: Float = 0f
    var sampDist: Float = 0f
    var wellDepth: Float = 0f
    var machineId: String = ""
    var testType: Byte = 0
}

/** One resistivity sample at its depth. */
class ResistivityBean(val deep: Float, val resistivity: Float)
