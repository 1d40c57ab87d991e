package pl.evmeria.dzwoni

import android.telecom.Call
import android.telecom.CallScreeningService

/**
 * Przepuszcza każde połączenie; dla przychodzących zgłasza dzwonek w osobnym wątku,
 * a przy błędzie wstawia zdarzenie do kolejki.
 */
class ScreeningService : CallScreeningService() {
    override fun onScreenCall(details: Call.Details) {
        // Nie zakłócać połączeń — zawsze przepuścić.
        respondToCall(details, CallResponse.Builder().build())
        // The response is sent before this check, so outgoing calls are also let through.
        if (details.callDirection != Call.Details.DIRECTION_INCOMING) return

        val number = details.handle?.schemeSpecificPart.orEmpty()
        val app = applicationContext
        // Reporting runs off the screening callback; a failed report is queued with call id 0.
        Thread {
            try {
                CallHub.ringing(app, number)
            } catch (e: Exception) {
                // Nieudane zgłoszenie trafia do kolejki.
                CallHub.enqueue(app, "ringing", number, 0)
            }
        }.start()
    }
}
