package com.galmeto.base.bean

/** A notice line of the home page (LiveReposity.homeText). */
class HomeTextBean
