package pl.evmeria.dzwoni

import PanelServer
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** The panel stand-in on a free port, with the caller file that ships beside it. */
fun startPanel() = PanelServer(0, Path.of("stubs/callers.txt"))

val PanelServer.url get() = "http://127.0.0.1:${port()}"

/**
 * Robolectric keeps static state between tests: drop WorkManager's instance so that each test's
 * App initialises its own.
 */
fun resetWorkManager() = listOf("sDelegatedInstance", "sDefaultInstance").forEach {
    WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper until the app's background threads have brought [done] about. */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("nie doczekano się")
}
