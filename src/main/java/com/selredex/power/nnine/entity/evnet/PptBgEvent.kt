package com.selredex.power.nnine.entity.evnet

/** Resets the background panels' selection; flag is the panel that made a choice, or "all". */
class PptBgEvent(val flag: String?)
