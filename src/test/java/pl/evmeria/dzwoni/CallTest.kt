package pl.evmeria.dzwoni

import PanelServer
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telecom.ParcelableCall
import android.telephony.TelephonyManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.internal.telecom.ICallScreeningAdapter
import com.android.internal.telecom.ICallScreeningService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Calls on a paired phone, reported to the panel stand-in. CallHub remembers the last ring across
 * tests, so each test rings from numbers of its own.
 */
@RunWith(RobolectricTestRunner::class)
class CallTest : PanelTest(paired = true) {

    @Suppress("DEPRECATION")
    private fun phone(state: String, number: String? = null) = app.sendBroadcast(
        Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number)
    )

    private fun uploads() =
        WorkManager.getInstance(app).getWorkInfosByTag(UploadWorker::class.java.name).get()

    @Test fun reportsIncomingCall() {
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+48600100200")
        waitFor { Prefs.lastName(app).isNotEmpty() }
        assertEquals(listOf("[#1] ringing +48600100200 (Jan Kowalski)"), panel.cards)
        assertEquals(1, Prefs.callId(app))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("+48600100200", main.text(R.id.lastCall))
        assertTrue(main.text(R.id.lastMeta).matches(Regex("Jan Kowalski · \\d{1,2} \\p{L}+, \\d\\d:\\d\\d")))
    }

    @Test fun reportsCallEndOnce() {
        // Nothing rang here (an outgoing call): its end reports nothing.
        CallHub.finished(app, answered = true)
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+48512345678")
        waitFor { Prefs.callId(app) == 1 }
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        waitFor { Prefs.callId(app) == 0 }
        // The IDLE that follows the answered call.
        CallHub.finished(app, answered = false)
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+48500000001")
        waitFor { Prefs.callId(app) == 2 }
        phone(TelephonyManager.EXTRA_STATE_IDLE)
        waitFor { Prefs.callId(app) == 0 && uploads().size == 2 && uploads().all { it.state.isFinished } }
        assertEquals(
            setOf(
                "[#1] ringing +48512345678 (Anna Nowak)", "[#1] answered",
                "[#2] ringing +48500000001", "[#2] missed",
            ),
            panel.cards.toSet(),
        )
        assertEquals(4, panel.cards.size)
    }

    @Test fun screensEveryCallAndReportsIncomingOnce() {
        val service = Robolectric.buildService(ScreeningService::class.java).create().get()
        val screening = ICallScreeningService.Stub.asInterface(service.onBind(Intent()))
        val allowed = mutableListOf<String>()
        val adapter = object : ICallScreeningAdapter.Stub() {
            override fun onScreeningResponse(callId: String, c: ComponentName?, r: CallScreeningService.ParcelableCallResponse?) {
                // Android itself answers an outgoing call with null after the app's response.
                if (r != null && !r.shouldDisallowCall()) allowed += callId
            }
        }
        fun screen(id: String, number: String, direction: Int) = screening.screenCall(
            adapter,
            ParcelableCall.ParcelableCallBuilder().setId(id).setCallDirection(direction)
                .setCannedSmsResponses(listOf()).setChildCallIds(listOf()).setConferenceableCallIds(listOf())
                .setHandle(Uri.fromParts("tel", number, null)).createParcelableCall(),
        )
        screen("out", "+48600999888", Call.Details.DIRECTION_OUTGOING)
        screen("in", "+48221234567", Call.Details.DIRECTION_INCOMING)
        waitFor { Prefs.lastName(app).isNotEmpty() }
        assertEquals(listOf("out", "in"), allowed)
        // The broadcasts of the same call that follow, with and without its number.
        CallHub.ringing(app, "+48221234567")
        CallHub.ringing(app, "")
        assertEquals(listOf("[#1] ringing +48221234567 (Biuro Zielona Łąka)"), panel.cards)
    }

    @Test fun queuedUploadRetriesThenGivesUpOrDrops() {
        val url = Prefs.url(app)
        val gone = PanelServer(0, null).apply { stop() }
        Prefs.savePairing(app, gone.url, Prefs.token(app), Prefs.secret(app), "", "")
        // No answer to the ring: it is queued, and the queue retries.
        CallHub.ringing(app, "+48601234567")
        waitFor { uploads().single().runAttemptCount == 1 }
        // The panel answers again: the retry stores the call id and the caller.
        Prefs.savePairing(app, url, Prefs.token(app), Prefs.secret(app), "", "")
        waitFor { uploads().single().state == WorkInfo.State.SUCCEEDED }
        assertEquals(1, Prefs.callId(app))
        assertEquals("Pizzeria Pod Wawelem", Prefs.lastName(app))

        panel.stop()
        CallHub.enqueue(app, "missed", "", 1)
        waitFor { uploads().any { it.state == WorkInfo.State.FAILED } }
        // The first run and MAX_TRIES retries.
        assertEquals(5, uploads().single { it.state == WorkInfo.State.FAILED }.runAttemptCount)

        Prefs.clear(app)
        CallHub.enqueue(app, "missed", "", 1)
        waitFor { uploads().size == 3 && uploads().all { it.state.isFinished } }
        assertEquals(2, uploads().count { it.state == WorkInfo.State.SUCCEEDED })
    }

    @Test fun heartbeatFollowsThePanel() {
        App.scheduleHeartbeat(app)
        waitFor { Prefs.isOnline(app) }
        panel.stop()
        // The next period's ping finds no panel.
        waitFor { !Prefs.isOnline(app) }
    }
}
