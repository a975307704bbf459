/*
 * Copies the "decorateType" int extra from the activity's launching intent into
 * DecorateAvatarActivity.decorateType, keeping the field's current value when the extra is absent.
 */
package com.galmeto.moudule.user.achievement

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DecorateAvatarActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  
  override fun inject(`object`: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Throws if handed any object other than a DecorateAvatarActivity.
    val substitute = `object` as DecorateAvatarActivity
    substitute.decorateType = substitute.getIntent().getIntExtra("decorateType", substitute.decorateType)
  }
}
