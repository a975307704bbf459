package com.galmeto.base.dialog.lifecycledialog.gravity

/** Where a BaseDialogFragment sits on the screen. */
enum class GravityEnum {
    Center,
    Bottom
}
