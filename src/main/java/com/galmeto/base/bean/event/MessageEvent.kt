package com.galmeto.base.bean.event

/** An app-wide EventBus event: [message] names it, [model] carries its value. */
class MessageEvent(val message: String, val model: Any? = null)
