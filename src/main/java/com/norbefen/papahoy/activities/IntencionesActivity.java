/*
 * Collects a name, a request text, an email and a phone number from a form and posts them to a
 * remote endpoint. A button tap runs enviarPedido, which checks connectivity and then the fields
 * in order, stopping at the first failure. Only when every check passes does ejecutarRequest start
 * a background task that posts the form. The task's result, true only for a successful HTTP
 * response, goes to confirmarIntencionEnviada, which clears the form on success and shows a dialog
 * either way. The view fields are set in setupViews during onCreate and are read later by that
 * task.
 */
package com.norbefen.papahoy.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbefen.papahoy.R;
import com.norbefen.papahoy.helpers.DialogHelper;
import com.norbefen.papahoy.helpers.TypefaceHelper;
import com.norbefen.papahoy.utils.Config;
import com.norbefen.papahoy.utils.ConnectionState;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntencionesActivity extends ActionBarActivity {

    TypefaceHelper typefaceHelper;

    TextView txtPedidoTitulo;
    EditText txtPedidoNombre;
    EditText txtPedidoContenido;
    EditText txtPedidoEmail;
    EditText txtNroTelefono;
    Button btnPedirOracion;

    /**
     * Created anew in onPreExecute for each send and dismissed in onPostExecute; null until the
     * first send.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intenciones);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarIntenciones);
        if (toolbar != null)
        {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        setupViews();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in the
     * activity_intenciones layout.
     */
    private void setupViews() {

        typefaceHelper = new TypefaceHelper(this);
        txtPedidoTitulo = (TextView) findViewById(R.id.txtPedido_Titulo);
        txtPedidoNombre = (EditText) findViewById(R.id.txtPedido_Nombre);
        txtPedidoContenido = (EditText) findViewById(R.id.txtPedido_Contenido);
        txtPedidoEmail = (EditText) findViewById(R.id.txtPedido_Email);
        txtNroTelefono = (EditText) findViewById(R.id.txtPedido_NroTelefono);
        btnPedirOracion = (Button) findViewById(R.id.btnPedirOracion);

        txtPedidoTitulo.setTypeface(typefaceHelper.getRobotoCondensedBold());
        txtPedidoNombre.setTypeface(typefaceHelper.getRobotoLight());
        txtPedidoContenido.setTypeface(typefaceHelper.getRobotoLight());
        txtPedidoEmail.setTypeface(typefaceHelper.getRobotoLight());
        txtNroTelefono.setTypeface(typefaceHelper.getRobotoLight());
        btnPedirOracion.setTypeface(typefaceHelper.getRobotoLight());

        btnPedirOracion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarPedido();
            }
        });

    }

    /**
     * Each check returns after setting an error on the first failing field, so only one field
     * shows an error per tap; the phone number is never checked and may be sent empty.
     */
    private void enviarPedido() {

        ConnectionState connectionState = new ConnectionState(this);
        if(!connectionState.isConnectedToInternet())
        {
            DialogHelper.showGenericAlertMessage(this, getResources().getString(R.string.error_no_hay_conexion)).show(); return;
        }

        if(txtPedidoNombre.getText().length() == 0)
        {
            txtPedidoNombre.setError("Ingrese su nombre");
            return;
        }

        if(txtPedidoContenido.getText().length() == 0)
        {
            txtPedidoContenido.setError("Ingrese sus intenciones");
            return;
        }

        // Verificar email valido
        if(txtPedidoEmail.getText().length() == 0)
        {
            txtPedidoEmail.setError("Ingrese su email");
            return;
        }
        // Reached only with non-empty text, so an empty email and a badly formed one get different
        // messages.
        if(!isValidEmailAddress(txtPedidoEmail.getText().toString()))
        {
            txtPedidoEmail.setError(getString(R.string.error_email_no_valido));
            return;
        }


        // Registrar nueva intencion de pedido de oracion
        this.ejecutarRequest();

    }

    public static boolean isValidEmailAddress(String emailAddress) {
        String emailRegEx;
        Pattern pattern;
        // Regex for a valid email address
        emailRegEx = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$";
        // Compare the regex with the email address
        pattern = Pattern.compile(emailRegEx);
        Matcher matcher = pattern.matcher(emailAddress);
        return matcher.find();
    }

    private void ejecutarRequest() {

        // The URL is the task's single parameter and is read back as strings[0].
        String requestUrl = Config.Api.RegistrarIntencion;
        // onPreExecute and onPostExecute run on the UI thread around doInBackground, so the dialog
        // shows before the post starts and is dismissed before the result is reported.
        AsyncTask<String, Void, Boolean> asyncTask = new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {

                boolean requestResult = false;
                try {

                    OkHttpClient okHttpClient = new OkHttpClient();
                    // Sends the four form fields plus the configured access token as URL-encoded
                    // form data.
                    RequestBody formBody = new FormEncodingBuilder()
                            .add(Config.KEY.Nombres, txtPedidoNombre.getText().toString())
                            .add(Config.KEY.Pedido, txtPedidoContenido.getText().toString())
                            .add(Config.KEY.Email, txtPedidoEmail.getText().toString())
                            .add(Config.KEY.NroTelefono, txtNroTelefono.getText().toString())
                            .add(Config.KEY.AuthToken, Config.Api.AccessToken)
                            .build();

                    Request request = new Request.Builder().url(strings[0]).post(formBody).build();
                    Response response = okHttpClient.newCall(request).execute();
                    // isSuccessful is true only for 2xx status codes, so any other status is
                    // treated as a failure, the same as an IOException.
                    requestResult = response.isSuccessful();
                    // The body is never read, so it is closed here to release the connection.
                    response.body().close();

                } catch (IOException e)
                {
                    requestResult = false;
                }
                return requestResult;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog(IntencionesActivity.this);
                progressDialog.setMessage("Enviando...");
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(progressDialog != null)
                    progressDialog.dismiss();
                confirmarIntencionEnviada(result);
            }
        };

        asyncTask.execute(requestUrl);

    }

    /**
     * On failure the fields keep their text, so the user can send again without retyping.
     */
    private void confirmarIntencionEnviada(boolean requestResult) {

        String mensajeAviso;
        if(requestResult)
        {
            limpiarCampos();
            mensajeAviso = getString(R.string.aviso_intencion_enviada);
        }
        else
            mensajeAviso = getString(R.string.aviso_intencion_error_no_enviada);

        DialogHelper.showGenericAlertMessage(this, mensajeAviso).show();

    }

    private void limpiarCampos() {
        txtPedidoNombre.getText().clear();
        txtPedidoContenido.getText().clear();
        txtPedidoEmail.getText().clear();
        txtNroTelefono.getText().clear();
        // Returns focus to the first field so the next request starts there.
        txtPedidoNombre.requestFocus();
    }

    /**
     * The Up button closes this screen; the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }


}
