/*
 * Copies the "uid" int extra from the target activity's launching intent into its userId field
 * when ARouter injects into the activity. If the extra is absent, the field keeps its current
 * value.
 */
package com.galmeto.moudule.user.userhome

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "uid" extra into [NewUserHomeActivity].
 */
class `NewUserHomeActivity$$ARouter$$Autowired`: ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: NewUserHomeActivity = target as NewUserHomeActivity
    // The current userId is the default, so an inject when no extra is present leaves the field
    // unchanged.
    substitute.userId = substitute.getIntent().getIntExtra("uid", substitute.userId)

  }
}
