package com.galmeto.chatinput.bean

import android.content.Intent

/** An action offered under the chat input: its title, and its intent whose action names it. */
class OperateAction(val title: String, val intent: Intent)
