package com.galmeto.moudule.user.userhome

import com.quararen.prouter.ExtrasSyringe

/** Injects UserPersonDataActivity's @Autowired fields from its intent extras (the class arouter-compiler would generate). */
class `UserPersonDataActivity$$ARouter$$Autowired` : ExtrasSyringe("uid" to "uid")
