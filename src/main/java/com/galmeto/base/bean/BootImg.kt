package com.galmeto.base.bean

/** The start-up picture. */
class BootImg
