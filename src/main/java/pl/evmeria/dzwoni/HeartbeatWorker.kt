package pl.evmeria.dzwoni

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Pinguje serwer. Api.ping stores the online flag itself, so a failed ping is not retried: the
 * next period tries again.
 */
class HeartbeatWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {
    override fun doWork(): Result {
        Api.ping(applicationContext)
        return Result.success()
    }
}
