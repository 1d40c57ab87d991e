package pl.evmeria.dzwoni

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Wysyła zdarzenie połączenia do serwera; przy braku odpowiedzi ponawia, dopóki liczba prób jest mniejsza niż MAX_TRIES.
 */
class UploadWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        // Input without an event counts as success, so it is never retried.
        val event = inputData.getString(K_EVENT) ?: return Result.success()
        val number = inputData.getString(K_NUMBER).orEmpty()
        val callId = inputData.getInt(K_CALL_ID, 0)

        // When unpaired, the event is dropped instead of retried.
        if (!Prefs.isPaired(applicationContext)) return Result.success()

        val resp = Api.call(applicationContext, event, number, callId)
        return if (resp != null) {
            // Dzwonek zwraca serwerowy id zgłoszenia i nazwę dzwoniącego — zapisz je wraz z numerem.
            if (event == "ringing") {
                Prefs.setCallId(applicationContext, resp.optInt("call_id", 0))
                Prefs.rememberCall(applicationContext, number, resp.optString("name", ""))
            }
            Result.success()
        } else if (runAttemptCount < MAX_TRIES) Result.retry() else Result.failure()
    }

    companion object {
        const val K_EVENT = "event"
        const val K_NUMBER = "number"
        const val K_CALL_ID = "call_id"

        /**
         * runAttemptCount starts at 0, so a failing upload runs five times before failure.
         */
        private const val MAX_TRIES = 4
    }
}
