/*
 * A generic listener told when a user type changes; the type may be null.
 */
package com.quararen.ut.callback

interface Callback<T> {
    fun onUserTypeChanged(type: T?)
}
