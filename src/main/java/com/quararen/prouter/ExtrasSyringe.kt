package com.quararen.prouter

import android.app.Activity
import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * An @Autowired injector: copies each named intent extra into the target activity's field
 * (extra name to field name). An absent extra keeps the field. Fields are found by name, so the
 * injector needs no compile-time link to its target.
 */
open class ExtrasSyringe(private vararg val fields: Pair<String, String>) : ISyringe {
    override fun inject(target: Any?) {
        val extras = (target as Activity).intent?.extras ?: return
        for ((extra, name) in fields) {
            if (!extras.containsKey(extra)) continue
            @Suppress("DEPRECATION")
            val value = extras.get(extra)
            val field = target.javaClass.getDeclaredField(name)
            field.isAccessible = true
            field.set(target, value)
        }
    }
}
