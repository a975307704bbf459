package com.galmeto.im

/** Options of the IM SDK set before IMManager.init; the defaults serve the app as it is. */
abstract class SdkConfig
