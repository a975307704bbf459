package com.quararen.ut.helper

import java.util.concurrent.atomic.AtomicInteger

object RequestCodeCreator {
    private val next = AtomicInteger(0x100)

    /** A request code not handed out before. */
    @JvmStatic
    fun generate(): Int = next.incrementAndGet()
}
