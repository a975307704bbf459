/*
 * Immutable value describing a first-charge offer.
 */
package com.galmeto.base.config

data class FirstChargeNewConfig (val button_img: String, val cash:Int, val id: String, val img_url : String, val type : String)
