package com.galmeto.base.bean

/** A search result. */
class SearchModel
