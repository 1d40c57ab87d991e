package pl.evmeria.dzwoni

import PanelServer
import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.nio.file.Path
import java.time.Duration

/**
 * A phone beside the panel stand-in, which runs on a free port with the caller file that ships
 * beside it. Robolectric keeps static state between tests: WorkManager's instance is dropped so
 * that each test's App initialises its own. The phone has a working network.
 */
abstract class PanelTest(private val paired: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    val panel = PanelServer(0, Path.of("stubs/callers.txt"))

    @Before fun freshPhone() {
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Paired as PairActivity does, without its screen.
        if (paired) {
            val reply = Api.pair(panel.url, panel.code)
            Prefs.savePairing(app, panel.url, reply.getString("token"), reply.getString("secret"), "", "")
        }
    }

    @After fun stopPanel() = panel.stop()
}

val PanelServer.url get() = "http://127.0.0.1:${port()}"

/** Runs the main looper, ten seconds of its clock a step, until background work has brought [done] about. */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("nie doczekano się")
}

fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
