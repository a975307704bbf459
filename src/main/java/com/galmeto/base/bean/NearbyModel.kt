package com.galmeto.base.bean

/** An anchor near the user. */
class NearbyModel {
    var host: LiveModel.Host = LiveModel.Host()
    var lbs: LiveModel.Lbs = LiveModel.Lbs()
    var distance: String? = null
}
