package com.galmeto.base.bean

/** A banner of the hot page (LiveReposity.getHotLiveBanner). */
class BannerModel
