package com.galmeto.base.config

/** The app's log settings, given to LogUtil.init at start-up. */
class SavaLogConfig
