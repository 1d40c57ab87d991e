/*
 * Turns phone-state broadcasts into CallHub reports on a background thread: ringing passes the
 * caller's number, off-hook reports the call as answered and idle reports it as not answered.
 * goAsync keeps the broadcast alive past onReceive until that thread finishes.
 */
package pl.evmeria.dzwoni

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

/**
 * Odbiera zmiany stanu telefonu: przy dzwonieniu zgłasza numer, przy OFFHOOK i IDLE zgłasza zakończenie
 * (odpowiednio jako odebrane lub nieodebrane).
 */
class PhoneStateReceiver : BroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE) ?: return
        // The number extra can be absent, and in that case an empty string is reported.
        val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER).orEmpty()
        val app = context.applicationContext
        val pending = goAsync()
        Thread {
            try {
                when (state) {
                    TelephonyManager.EXTRA_STATE_RINGING -> CallHub.ringing(app, number)
                    TelephonyManager.EXTRA_STATE_OFFHOOK -> CallHub.finished(app, answered = true)
                    TelephonyManager.EXTRA_STATE_IDLE -> CallHub.finished(app, answered = false)
                }
            } catch (_: Exception) {
                // błędy są pomijane
            } finally {
                // This runs even when CallHub throws, so the pending broadcast is always released.
                pending.finish()
            }
        }.start()
    }
}
