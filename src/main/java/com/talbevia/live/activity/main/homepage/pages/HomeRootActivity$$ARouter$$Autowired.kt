/*
 * Copies the "intentType" string extra into HomeRootActivity.intentType when ARouter injects that
 * activity.
 */
package com.talbevia.live.activity.main.homepage.pages

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `HomeRootActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService =
            ARouter.getInstance().navigation(
                SerializationService::class.java
            )
        // Throws ClassCastException if given anything other than a HomeRootActivity.
        val substitute = `object` as HomeRootActivity
        // A missing extras bundle, or a missing or null value, keeps the field's current value.
        substitute.intentType = substitute.intent.extras
            ?.getString("intentType", substitute.intentType)?: substitute.intentType
    }
}
