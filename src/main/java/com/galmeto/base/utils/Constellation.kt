package com.galmeto.base.utils

private val CONSTELLATIONS = arrayOf(
    "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
    "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
)
private val START_DAYS = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

/** The constellation of a birthday ("08", "21" → 狮子座); "" when the date is not a number. */
fun getConstellationStr(month: String, day: String): String {
    val m = month.toIntOrNull() ?: return ""
    val d = day.toIntOrNull() ?: return ""
    if (m !in 1..12) return ""
    return if (d < START_DAYS[m - 1]) CONSTELLATIONS[m - 1] else CONSTELLATIONS[m]
}
