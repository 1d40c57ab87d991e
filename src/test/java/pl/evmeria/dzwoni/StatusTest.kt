package pl.evmeria.dzwoni

import android.Manifest
import android.app.role.RoleManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The status screen's actions on a paired phone. */
@RunWith(RobolectricTestRunner::class)
class StatusTest : PanelTest(paired = true) {

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup()
    private fun MainActivity.click(id: Int) = findViewById<View>(id)!!.performClick()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    private fun grantCallPermissions() =
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)

    @Test fun asksForCallPermissions() {
        val main = open().get()
        assertEquals(app.getString(R.string.state_noperm), main.text(R.id.stateTitle))
        main.click(R.id.primary)
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(
            listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.POST_NOTIFICATIONS),
            asked.requestedPermissions.toList(),
        )
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        @Suppress("DEPRECATION")
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(3))
        assertEquals(app.getString(R.string.state_offline), main.text(R.id.stateTitle))
    }

    @Test fun testsTheConnection() {
        grantCallPermissions()
        panel.label = "Kuchnia"
        panel.brand = "Bistro Nad Wisłą"
        val main = open().get()
        main.click(R.id.test)
        waitFor { dialog() != null }
        assertEquals("Połączenie działa", dialog()!!.title())
        assertEquals("Kuchnia", main.text(R.id.label))
        assertEquals("Bistro Nad Wisłą", main.text(R.id.brand))
        assertEquals(app.getString(R.string.state_ready), main.text(R.id.stateTitle))
        assertEquals("✓  Łączność z serwerem", main.text(R.id.checkNet))

        // Left mid-ping: the reply is still saved, and no dialog opens on the gone window.
        val first = dialog()
        panel.label = "Sala"
        val gone = open()
        gone.get().click(R.id.test)
        gone.pause().stop().destroy()
        waitFor { Prefs.label(app) == "Sala" }
        assertTrue(dialog() === first)

        panel.stop()
        // When ready, the primary button tests the connection too.
        main.click(R.id.primary)
        waitFor { dialog() !== first }
        assertEquals("Brak połączenia", dialog()!!.title())
        assertEquals(app.getString(R.string.state_offline), main.text(R.id.stateTitle))
        assertEquals("○  Łączność z serwerem", main.text(R.id.checkNet))
    }

    @Test fun asksForScreeningRole() {
        val roles = shadowOf(app.getSystemService(RoleManager::class.java))
        roles.addAvailableRole(RoleManager.ROLE_CALL_SCREENING)
        val main = open()
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.screening)!!.visibility)
        main.get().click(R.id.screening)
        val asked = shadowOf(main.get()).nextStartedActivityForResult.intent
        assertEquals(RoleManager.ROLE_CALL_SCREENING, asked.getStringExtra(Intent.EXTRA_ROLE_NAME))

        roles.addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        main.pause().resume()
        assertEquals(View.GONE, main.get().findViewById<View>(R.id.screening)!!.visibility)
        assertEquals("✓  Filtr połączeń (szybsze wykrywanie)", main.get().text(R.id.checkScreen))
    }

    @Test fun unpairsOnlyWhenConfirmed() {
        val main = open().get()
        main.click(R.id.unpair)
        dialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { !dialog()!!.isShowing }
        assertTrue(Prefs.isPaired(app))

        main.click(R.id.unpair)
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !Prefs.isPaired(app) }
        assertEquals(app.getString(R.string.state_nopair), main.text(R.id.stateTitle))
        assertEquals(View.GONE, main.findViewById<View>(R.id.unpair)!!.visibility)
    }
}
