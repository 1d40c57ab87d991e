package pl.evmeria.dzwoni

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PairTest : PanelTest(paired = false) {

    @Test fun startsUnpaired() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.app_name), main.text(R.id.brand))
        assertEquals("—", main.text(R.id.label))
        assertEquals(app.getString(R.string.state_nopair), main.text(R.id.stateTitle))
        assertEquals(app.getString(R.string.action_pair), main.text(R.id.primary))
        assertEquals("○  Parowanie z restauracją", main.text(R.id.checkPair))
        assertEquals(app.getString(R.string.last_none), main.text(R.id.lastCall))
        assertEquals(View.GONE, main.findViewById<View>(R.id.screening)!!.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.unpair)!!.visibility)
    }

    /** Opens PairActivity from the status screen's primary button and submits [url] and [code]. */
    private fun pair(url: String, code: String): Pair<ActivityController<MainActivity>, PairActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<TextView>(R.id.primary)!!.performClick()
        val intent = shadowOf(main.get()).nextStartedActivity
        val pair = Robolectric.buildActivity(PairActivity::class.java, intent).setup().get()
        pair.findViewById<TextView>(R.id.url)!!.text = url
        pair.findViewById<TextView>(R.id.code)!!.text = code
        pair.findViewById<TextView>(R.id.go)!!.performClick()
        return main to pair
    }

    @Test fun pairsAndShowsReady() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        val (main, pair) = pair(panel.url + "/", panel.code.lowercase())
        waitFor { pair.isFinishing }
        assertTrue(Prefs.isPaired(app))
        assertEquals(panel.url, Prefs.url(app))
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("heartbeat").get().size)
        // Coming back to the status screen redraws it.
        main.pause().resume().get().run {
            assertEquals(app.getString(R.string.state_ready), text(R.id.stateTitle))
            assertEquals(panel.label, text(R.id.label))
            assertEquals(panel.brand, text(R.id.brand))
        }
    }

    private fun message(url: String, code: String): String {
        val pair = pair(url, code).second
        waitFor { pair.text(R.id.msg).isNotEmpty() }
        assertFalse(Prefs.isPaired(app))
        return pair.text(R.id.msg)
    }

    @Test fun showsEachError() {
        assertEquals("Adres musi zaczynać się od https:// albo http://", message("127.0.0.1", panel.code))
        assertEquals("Kod parowania ma osiem znaków.", message(panel.url, "ABC"))
        assertEquals("Nieprawidłowy albo już użyty kod parowania.", message(panel.url, "ZZZZZZZZ"))
        panel.stop()
        assertTrue(message(panel.url, panel.code).startsWith("Nie udało się połączyć z serwerem"))
    }
}
