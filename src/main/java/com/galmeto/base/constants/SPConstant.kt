/*
 * Groups each SharedPreferences store name with the keys used in that store, one nested object per
 * store, so a key sits next to the store it is read from. User declares a store name but no key.
 */
package com.galmeto.base.constants

/** Names of the SharedPreferences stores and their keys. */
object SPConstant {
    object MaoTai {
        const val spName = "maotai"
        const val KEY_HAS_SHOW = "hasShow"
    }

    object User {
        const val spName = "user"
    }

    object Protocol {
        const val spName = "protocol"
        const val KEY_PROTOCAL = "protocolUpdateTime"
    }

    object NewAccount {
        const val spName = "newAccount"
        const val KEY_CONFIG_STEP = "configStep"
    }

    object AppConfig {
        const val spName = "appConfig"
        const val KEY_SPLASH_AD_CONF = "splashAdConf"
    }
}
