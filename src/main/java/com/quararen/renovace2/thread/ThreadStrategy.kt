package com.quararen.renovace2.thread

/** The thread a service call delivers its result on. */
enum class ThreadStrategy {
    MAIN
}
