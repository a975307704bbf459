package com.galmeto.module.chat

import com.quararen.prouter.ExtrasSyringe

/** Injects GroupFanChatActivity's @Autowired fields from its intent extras (the class arouter-compiler would generate). */
class `GroupFanChatActivity$$ARouter$$Autowired` : ExtrasSyringe("auid" to "autoUid", "conv_peer" to "peerId", "auidname" to "peerName")
