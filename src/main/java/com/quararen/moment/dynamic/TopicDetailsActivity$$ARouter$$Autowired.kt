package com.quararen.moment.dynamic

import com.quararen.prouter.ExtrasSyringe

/** Injects TopicDetailsActivity's @Autowired fields from its intent extras (the class arouter-compiler would generate). */
class `TopicDetailsActivity$$ARouter$$Autowired` : ExtrasSyringe("topicBean" to "topicBean")
