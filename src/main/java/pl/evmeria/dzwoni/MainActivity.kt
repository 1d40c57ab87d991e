/*
 * Shows a status screen built from pairing data in Prefs, two runtime call permissions, the
 * call-screening role and a stored online flag. Resume, both launcher results, the end of a
 * connection test and unpairing all end in render(), which recomputes every check from scratch
 * instead of keeping it in fields. The primary button follows the same priority as the status
 * header: pairing first, then permissions, then a server test. The test calls Api.ping on a
 * background thread and touches views and dialogs only back on the UI thread.
 */
package pl.evmeria.dzwoni

import android.Manifest
import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import pl.evmeria.dzwoni.databinding.ActivityMainBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Ekran statusu. Pokazuje, czy telefon jest sparowany, czy ma wymagane uprawnienia,
 * czy widzi połączenia i czy serwer go słyszy.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Bound in onCreate, before onResume or any listener can reach render, which reads it.
     */
    private lateinit var ui: ActivityMainBinding

    /**
     * Launchers are created as field initializers because AndroidX requires registration before
     * the activity is started. The callback ignores the grant map and simply re-renders.
     */
    private val askPermissions = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { render() }

    private val askRole = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { render() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityMainBinding.inflate(layoutInflater)
        setContentView(ui.root)

        ui.primary.setOnClickListener { onPrimary() }
        ui.test.setOnClickListener { testConnection() }
        ui.screening.setOnClickListener { requestScreeningRole() }
        ui.unpair.setOnClickListener { confirmUnpair() }
    }

    override fun onResume() {
        super.onResume()
        // Re-rendering here picks up changes made elsewhere, for example after PairActivity
        // finishes or the user returns from system settings.
        render()
    }

    private fun hasCallPermissions(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) ==
            PackageManager.PERMISSION_GRANTED

    private fun hasScreeningRole(): Boolean {
        // The role API exists only from Android 10, so older devices always count as not holding
        // the role.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        val roles = getSystemService(RoleManager::class.java) ?: return false
        return roles.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING) &&
            roles.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)
    }

    /** Przerysowuje cały ekran na podstawie tego, co aplikacja wie o sobie. */
    private fun render() {
        val paired = Prefs.isPaired(this)
        val perms = hasCallPermissions()
        val screening = hasScreeningRole()
        val online = Prefs.isOnline(this)

        ui.brand.text = Prefs.brand(this).ifEmpty { getString(R.string.app_name) }
        ui.label.text = Prefs.label(this).ifEmpty { "—" }

        mark(ui.checkPair, paired, "Parowanie z restauracją")
        mark(ui.checkPerm, perms, "Zgoda na odczyt połączeń")
        mark(ui.checkScreen, screening, "Filtr połączeń (szybsze wykrywanie)", optional = true)
        // The server check also requires pairing, so an online flag left without a pairing still
        // shows as unmet.
        mark(ui.checkNet, paired && online, "Łączność z serwerem")

        // The first failing condition wins. An unpaired phone without permissions shows the
        // pairing state, not the permission one. The screening role never changes this state
        // because it is optional.
        when {
            !paired -> state(R.color.warn, R.string.state_nopair, R.string.state_nopair_sub, R.string.action_pair)
            !perms -> state(R.color.bad, R.string.state_noperm, R.string.state_noperm_sub, R.string.action_perm)
            !online -> state(R.color.warn, R.string.state_offline, R.string.state_offline_sub, R.string.action_test)
            else -> state(R.color.ok, R.string.state_ready, R.string.state_ready_sub, R.string.action_test)
        }

        // Przycisk filtra tylko na Androidzie 10+, po sparowaniu i gdy rola nie jest jeszcze przyznana.
        ui.screening.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && paired && !screening)
            View.VISIBLE else View.GONE

        ui.unpair.visibility = if (paired) View.VISIBLE else View.GONE

        renderLastCall()
    }

    private fun renderLastCall() {
        val number = Prefs.lastCall(this)
        // An empty number means no call has been stored, so a placeholder is shown and the meta
        // line is blanked.
        if (number.isEmpty()) {
            ui.lastCall.setText(R.string.last_none)
            ui.lastMeta.text = ""
            return
        }
        ui.lastCall.text = number
        val name = Prefs.lastName(this)
        // The pattern with the Polish locale gives the day, the Polish month name and a 24-hour
        // time.
        val time = SimpleDateFormat("d MMMM, HH:mm", Locale("pl"))
            .format(Date(Prefs.lastAt(this)))
        // A stored caller name is joined to the time with a middle dot. Without a name, only the
        // time is shown.
        ui.lastMeta.text = if (name.isNotEmpty()) "$name · $time" else time
    }

    private fun state(color: Int, title: Int, sub: Int, action: Int) {
        // SRC_IN tints the existing background drawable, so the dot keeps its shape and only its
        // colour changes.
        ui.dot.background.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_IN)
        ui.stateTitle.setText(title)
        ui.stateSub.setText(sub)
        ui.primary.setText(action)
    }

    private fun mark(view: TextView, ok: Boolean, label: String, optional: Boolean = false) {
        // An unmet optional check uses the muted colour rather than the bad one, so a missing
        // screening role does not look like an error.
        view.text = (if (ok) "✓  " else "○  ") + label
        view.setTextColor(
            ContextCompat.getColor(this, if (ok) R.color.ok else if (optional) R.color.muted else R.color.bad)
        )
    }

    // --- Akcje ------------------------------------------------------------

    private fun onPrimary() {
        when {
            // Uses the same order as the header in render, so the button's label and its action
            // always match.
            !Prefs.isPaired(this) -> startActivity(Intent(this, PairActivity::class.java))
            !hasCallPermissions() -> requestPermissions()
            else -> testConnection()
        }
    }

    private fun requestPermissions() {
        val wanted = mutableListOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
        )
        // Od Androida 13 powiadomienia wymagają osobnej zgody.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) wanted.add(Manifest.permission.POST_NOTIFICATIONS)
        // The launcher's callback re-renders whether or not each permission was granted.
        askPermissions.launch(wanted.toTypedArray())
    }

    private fun requestScreeningRole() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        val roles = getSystemService(RoleManager::class.java) ?: return
        // If the device does not offer the role, the tap does nothing.
        if (roles.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) {
            askRole.launch(roles.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING))
        }
    }

    /** Ręczny test połączenia z serwerem. */
    private fun testConnection() {
        // The button stays disabled until the ping returns, so repeated taps cannot start parallel
        // tests.
        ui.test.isEnabled = false
        ui.test.text = "Sprawdzam…"
        Thread {
            // A null info is treated as "server did not answer". Any non-null object counts as
            // success.
            val info = Api.ping(this)
            runOnUiThread {
                ui.test.isEnabled = true
                ui.test.setText(R.string.action_test)
                // Odpowiedź serwera może nieść nową etykietę i markę, więc je odświeżamy.
                info?.let {
                    // Keeps the stored URL, token and secret and replaces only label and brand. A
                    // key missing from the reply falls back to the current value through
                    // optString's default.
                    Prefs.savePairing(
                        this,
                        Prefs.url(this), Prefs.token(this), Prefs.secret(this),
                        it.optString("label", Prefs.label(this)),
                        it.optString("brand", Prefs.brand(this)),
                    )
                }
                // Re-rendering happens before the finishing check, so the stored data is updated
                // even if no dialog can be shown.
                render()
                // After a rotation or leaving the screen its window is gone and a dialog would crash.
                if (isFinishing || isDestroyed) return@runOnUiThread

                AlertDialog.Builder(this)
                    .setTitle(if (info != null) "Połączenie działa" else "Brak połączenia")
                    .setMessage(
                        if (info != null)
                            "Serwer odpowiada. Zadzwoń na ten telefon z innego numeru — karta powinna pojawić się w panelu w ciągu dwóch sekund."
                        else
                            "Serwer nie odpowiada. Sprawdź internet w telefonie oraz to, czy adres serwera jest dostępny z zewnątrz."
                    )
                    .setPositiveButton("OK", null)
                    .show()
            }
        }.start()
    }

    /**
     * Asks for confirmation because clearing the pairing cannot be undone without a new code.
     */
    private fun confirmUnpair() {
        AlertDialog.Builder(this)
            .setTitle("Odłączyć ten telefon?")
            .setMessage("Aplikacja przestanie zgłaszać połączenia. Żeby ją włączyć z powrotem, potrzebny będzie nowy kod parowania z panelu.")
            .setNegativeButton("Anuluj", null)
            .setPositiveButton("Odłącz") { _, _ ->
                Prefs.clear(this)
                // After Prefs.clear the screen falls back to the unpaired state, and the unpair
                // button is hidden.
                render()
            }
            .show()
    }
}
