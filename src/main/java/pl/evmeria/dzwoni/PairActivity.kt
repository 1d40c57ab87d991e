/*
 * Collects a server address and pairing code, checks their format locally, then calls Api.pair on
 * a background thread. On success it stores the credentials with the normalized URL, marks the
 * server online, schedules the heartbeat and finishes. The status screen then redraws in its
 * onResume. On failure it restores the button and shows the error text.
 */
package pl.evmeria.dzwoni

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import pl.evmeria.dzwoni.databinding.ActivityPairBinding

/**
 * Parowanie. Operator wpisuje adres serwera i ośmioznakowy kod, który pokazuje panel.
 */
class PairActivity : AppCompatActivity() {

    private lateinit var ui: ActivityPairBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityPairBinding.inflate(layoutInflater)
        setContentView(ui.root)

        // Ponowne parowanie tego samego telefonu to zwykle ten sam adres — nie każemy
        // wpisywać go od nowa.
        if (Prefs.url(this).isNotEmpty()) ui.url.setText(Prefs.url(this))

        ui.go.setOnClickListener { pair() }
    }

    private fun pair() {
        val url = ui.url.text.toString().trim().trimEnd('/')
        // Trimmed and uppercased before the length check, so "ab12cd34 " becomes the valid
        // "AB12CD34".
        val code = ui.code.text.toString().trim().uppercase()

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            fail("Adres musi zaczynać się od https:// albo http://")
            return
        }
        if (code.length != 8) {
            fail("Kod parowania ma osiem znaków.")
            return
        }

        ui.msg.text = ""
        ui.go.isEnabled = false
        ui.go.text = "Łączę…"

        Thread {
            try {
                // getString throws when token or secret is missing, sending the flow to the catch
                // block. Label and brand default to empty.
                val result = Api.pair(url, code)
                Prefs.savePairing(
                    this,
                    url,
                    result.getString("token"),
                    result.getString("secret"),
                    result.optString("label", ""),
                    result.optString("brand", ""),
                )
                // Udane parowanie oznacza, że serwer odpowiada.
                Prefs.setOnline(this, true)
                App.scheduleHeartbeat(this)
                // finish runs on the UI thread, like every other view or lifecycle call made from
                // this worker.
                runOnUiThread { finish() }
            } catch (e: Exception) {
                runOnUiThread {
                    ui.go.isEnabled = true
                    ui.go.setText(R.string.pair_do)
                    fail(e.message ?: "Nie udało się połączyć z serwerem.")
                }
            }
        }.start()
    }

    private fun fail(message: String) {
        ui.msg.text = message
    }
}
