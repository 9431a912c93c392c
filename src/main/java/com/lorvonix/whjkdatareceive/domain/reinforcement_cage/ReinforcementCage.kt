package com.lorvonix.whjkdatareceive.domain.reinforcement_cage

/** The parameters at the head of a reinforcement-cage test. */
class ReinforcementCageParam {
    var projectName: String = ""
    var stakeName: String = ""
    var dateStr: String = ""
    var stakeDepth: Float = 0f
    var sampleDistance: Float = 0f
    var reinforcementCageLength: Float = 0f
}

/** One magnetic-induction sample at its depth. */
class ReinforcementCageData {
    var deep: Float = 0f
    var magneticInduction: Short = 0
}
