package com.galmeto.base.bean

/** The nearby page (LiveReposity.nearbyList). */
class NearAllBean
