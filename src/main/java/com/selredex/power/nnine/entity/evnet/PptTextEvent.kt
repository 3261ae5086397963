package com.selredex.power.nnine.entity.evnet

/** The text panel opens: its colour list goes back to the first entry. */
class PptTextEvent
