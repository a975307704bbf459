// Stands in for the payment service: no charge is ever paid unless a test's own call sets it.
package com.galmeto.base.dialog

/** Whether the signed-in user has paid the charge the charge dialogs ask for. */
object ChargeState {
    var isPaid: Boolean = false
        private set

    /** For tests only: marks the user paid (or unpaid again). */
    fun setPaidForTest(paid: Boolean) {
        isPaid = paid
    }
}
