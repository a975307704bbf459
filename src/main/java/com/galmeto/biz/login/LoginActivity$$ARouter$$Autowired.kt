package com.galmeto.biz.login

import com.quararen.prouter.ExtrasSyringe

/** Injects LoginActivity's @Autowired fields from its intent extras (the class arouter-compiler would generate). */
class `LoginActivity$$ARouter$$Autowired` : ExtrasSyringe("loginType" to "loginType", "tipContent" to "tipContent")
