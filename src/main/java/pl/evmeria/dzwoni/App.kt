package pl.evmeria.dzwoni

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Aplikacja. WorkManager is initialised on demand from here, because no library manifest (and so
 * no startup provider) is merged into this app.
 */
class App : Application(), Configuration.Provider {

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        private const val HEARTBEAT = "heartbeat"

        /** Okresowy ping serwera; KEEP leaves an already scheduled heartbeat as it is. */
        fun scheduleHeartbeat(ctx: Context) {
            val work = PeriodicWorkRequest.Builder(HeartbeatWorker::class.java, 15, TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(ctx)
                .enqueueUniquePeriodicWork(HEARTBEAT, ExistingPeriodicWorkPolicy.KEEP, work)
        }
    }
}
