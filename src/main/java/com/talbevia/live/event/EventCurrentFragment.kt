package com.talbevia.live.event

/** Asks the live home to show its sub page at [position]. */
class EventCurrentFragment(val position: Int)
