package com.galmeto.base.bean

/** A server switch (ConfigReposity.getSwitchs). */
class Switch {
    var isSwitchs: Boolean = false
}
