/*
 * Exercises the intentions form against the test server. A full post reaches the server with every
 * field and the token, and the form then clears and shows a confirmation. A refused post keeps the
 * text and shows an error. Other tests check that validation marks only the first bad field, that
 * an offline device gets a dialog before any validation, and which addresses isValidEmailAddress
 * accepts.
 */
package com.norbefen.papahoy.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.norbefen.papahoy.Backend;
import com.norbefen.papahoy.R;
import com.norbefen.papahoy.utils.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntencionesTest {

    /**
     * Set by open so tearDown can stop it. It stays null in a test that never opens the form.
     */
    BackendServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private IntencionesActivity open(String token) throws Exception {
        // A token other than Config.Api.AccessToken makes the server refuse the app's post, which
        // aRefusedPostKeepsTheText relies on.
        server = Backend.start(Backend.NOTICIAS, token);
        return Robolectric.buildActivity(IntencionesActivity.class).setup().get();
    }

    private void fill(IntencionesActivity activity, String nombre, String pedido, String email) {
        activity.txtPedidoNombre.setText(nombre);
        activity.txtPedidoContenido.setText(pedido);
        activity.txtPedidoEmail.setText(email);
        // The phone number is the same in every case, so only the three validated fields vary.
        activity.txtNroTelefono.setText("0981123456");
    }

    private String shownMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aFilledFormReachesTheServerThenClearsAndConfirms() throws Exception {
        final IntencionesActivity activity = open(Config.Api.AccessToken);
        fill(activity, "Ana", "Por mi familia", "ana@example.com");
        activity.btnPedirOracion.performClick();
        // The cleared name field is the sign that the response came back and was handled. Reading
        // the server's list earlier could race the request.
        Backend.waitUntil(() -> activity.txtPedidoNombre.length() == 0);

        Map<String, String> taken = server.intenciones.get(0);
        assertEquals("Ana", taken.get(Config.KEY.Nombres));
        assertEquals("Por mi familia", taken.get(Config.KEY.Pedido));
        assertEquals("ana@example.com", taken.get(Config.KEY.Email));
        assertEquals("0981123456", taken.get(Config.KEY.NroTelefono));
        assertEquals(Config.Api.AccessToken, taken.get(Config.KEY.AuthToken));
        assertEquals(0, activity.txtPedidoEmail.length());
        assertEquals(activity.getString(R.string.aviso_intencion_enviada), shownMessage());
    }

    @Test
    public void aRefusedPostKeepsTheText() throws Exception {
        final IntencionesActivity activity = open("otro-token");
        fill(activity, "Ana", "Por mi familia", "ana@example.com");
        activity.btnPedirOracion.performClick();
        // This test waits on the error message instead, since on refusal the fields never clear.
        Backend.waitUntil(() -> activity.getString(R.string.aviso_intencion_error_no_enviada).equals(shownMessage()));
        assertEquals("Ana", activity.txtPedidoNombre.getText().toString());
        assertTrue(server.intenciones.isEmpty());
    }

    @Test
    public void eachCheckStopsAtItsOwnFieldBeforeSending() throws Exception {
        IntencionesActivity activity = open(Config.Api.AccessToken);
        Object[][] cases = {
                {"", "Por mi familia", "ana@example.com", activity.txtPedidoNombre, "Ingrese su nombre"},
                {"Ana", "", "ana@example.com", activity.txtPedidoContenido, "Ingrese sus intenciones"},
                {"Ana", "Por mi familia", "", activity.txtPedidoEmail, "Ingrese su email"},
                {"Ana", "Por mi familia", "ana@", activity.txtPedidoEmail, activity.getString(R.string.error_email_no_valido)},
        };
        for (Object[] c : cases) {
            fill(activity, (String) c[0], (String) c[1], (String) c[2]);
            activity.btnPedirOracion.performClick();
            for (EditText field : new EditText[]{activity.txtPedidoNombre, activity.txtPedidoContenido, activity.txtPedidoEmail}) {
                // In each case exactly one field carries an error, with the expected text, and
                // every other field has none. For example, an empty name marks only the name
                // field. The last case shows that a malformed address gets a different message
                // from an empty one. Errors are reset after each case so none leaks into the next.
                assertEquals(field == c[3] ? c[4] : null, field.getError() == null ? null : field.getError().toString());
                field.setError(null);
            }
        }

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // All fields are empty while offline. The connection check runs first, so the dialog
        // appears and no field gets an error.
        fill(activity, "", "", "");
        activity.btnPedirOracion.performClick();
        assertEquals(activity.getString(R.string.error_no_hay_conexion), shownMessage());
        assertNull(activity.txtPedidoNombre.getError());

        // A condition that is already true still idles the looper once, which gives any request
        // that was started a chance to arrive before the list is checked.
        Backend.waitUntil(() -> true);
        assertTrue(server.intenciones.isEmpty());
    }

    @Test
    public void emailAddressesAreCheckedForTheirForm() {
        for (String good : new String[]{"ana@example.com", "ana.maria+misa@correo.dominio.org", "J_P2@abc.py"}) {
            assertTrue(good, IntencionesActivity.isValidEmailAddress(good));
        }
        // The rejected inputs cover a missing at sign, local part or domain dot, a one-letter and
        // a nine-letter last label, and a space. The accepted ones allow dots, plus, underscore,
        // digits and subdomains.
        for (String bad : new String[]{"ana", "ana@", "@example.com", "ana@example", "ana@example.c", "ana maria@example.com", "ana@example.comunidad"}) {
            assertFalse(bad, IntencionesActivity.isValidEmailAddress(bad));
        }
    }
}
