package pl.evmeria.dzwoni

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Wspólna droga zgłoszeń z ScreeningService i PhoneStateReceiver. Both may see the same call (and
 * Android may send the broadcast twice, once without the number), so one call is reported once.
 */
object CallHub {
    /** Okno, w którym kolejny dzwonek uznajemy za to samo połączenie. */
    private const val REPEAT_MS = 10_000L

    private var lastNumber = ""
    private var lastRingAt = 0L

    /** Zgłasza dzwonek od razu; with no answer the event is queued for UploadWorker. */
    fun ringing(ctx: Context, number: String) {
        synchronized(this) {
            val now = System.currentTimeMillis()
            if (now - lastRingAt < REPEAT_MS && (number.isEmpty() || number == lastNumber)) return
            lastNumber = number
            lastRingAt = now
        }
        val resp = Api.call(ctx, "ringing", number, 0)
        if (resp == null) {
            enqueue(ctx, "ringing", number, 0)
            return
        }
        Prefs.setCallId(ctx, resp.optInt("call_id", 0))
        Prefs.rememberCall(ctx, number, resp.optString("name", ""))
    }

    /** Koniec połączenia zgłoszonego wcześniej, known to the panel by its id; outgoing calls have none. */
    fun finished(ctx: Context, answered: Boolean) {
        val callId = Prefs.callId(ctx)
        if (callId == 0) return
        enqueue(ctx, if (answered) "answered" else "missed", "", callId)
        // Zeroing the id makes the IDLE that follows an answered call report nothing.
        Prefs.setCallId(ctx, 0)
    }

    fun enqueue(ctx: Context, event: String, number: String, callId: Int) {
        val input = Data.Builder()
            .putString(UploadWorker.K_EVENT, event)
            .putString(UploadWorker.K_NUMBER, number)
            .putInt(UploadWorker.K_CALL_ID, callId)
            .build()
        val work = OneTimeWorkRequest.Builder(UploadWorker::class.java)
            .setInputData(input)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(ctx).enqueue(work)
    }
}
