package com.galmeto.base.bean

/** An app update offer. */
class UpDataModel
