package com.galmeto.base.bean

/** An anchor of a family (UserReposity.familyAnchorList). */
class FamilyBean
