package com.galmeto.makefriend

import com.quararen.prouter.ExtrasSyringe

/** Injects MakeFriendProjectActivity's @Autowired fields from its intent extras (the class arouter-compiler would generate). */
class `MakeFriendProjectActivity$$ARouter$$Autowired` : ExtrasSyringe("projectType" to "projectType")
