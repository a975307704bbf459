package com.galmeto.base.constants

/** A user's role in a guild; higher types rank above [Normal]. */
enum class UserType(val type: Int) {
    Normal(0)
}
