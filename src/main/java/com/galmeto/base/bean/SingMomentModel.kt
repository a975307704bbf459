package com.galmeto.base.bean

/** One moment (MomentReposity.singmoment). */
class SingMomentModel
