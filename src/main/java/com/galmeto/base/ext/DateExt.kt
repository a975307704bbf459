package com.galmeto.base.ext

import java.util.Calendar

/** A birth date "yyyy-MM-dd" as the age in whole years; text that is no such date stays as it is. */
fun String.birthDayAgeFormat(): String {
    val parts = split("-").mapNotNull { it.trim().toIntOrNull() }
    if (parts.size != 3) return this
    val now = Calendar.getInstance()
    var age = now.get(Calendar.YEAR) - parts[0]
    val month = now.get(Calendar.MONTH) + 1
    if (month < parts[1] || (month == parts[1] && now.get(Calendar.DAY_OF_MONTH) < parts[2])) age--
    return maxOf(age, 0).toString()
}
