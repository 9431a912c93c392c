package com.lorvonix.whjkdatareceive.domain.vo

/** The project (construction site) and pile of a received test, for the screen. */
class PileVo(val constructSiteName: String, val pileNum: String)
