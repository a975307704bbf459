/*
 * Checks that LifeCircleCall passes a value to its callback only while its LifecycleOwner is
 * alive. Owner exposes a LifecycleRegistry whose state the test sets directly.
 */
package com.galmeto.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifeCircleCallTest {

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun deliversOnlyWhileTheOwnerLives() {
        val owner = Owner()
        // Sets the registry straight to RESUMED, so the first call is made while the owner is
        // alive.
        owner.registry.currentState = Lifecycle.State.RESUMED
        val got = mutableListOf<Boolean>()
        val call = LifeCircleCall(owner, { it: Boolean -> got.add(it) })

        call.call(true)
        owner.registry.currentState = Lifecycle.State.DESTROYED
        // Once the owner is DESTROYED the value is dropped, so got keeps only true.
        call.call(false)

        assertEquals(listOf(true), got)
        // made after the owner died: never delivers
        LifeCircleCall<Boolean>(owner) { got.add(it) }.call(true)
        assertEquals(listOf(true), got)
    }
}
