/*
 * Acts as the home screen, sending the user to the news, intentions or calendar screen through a
 * paired image and button for each. On creation it wires those six views to one click handler and
 * asks the rating library whether to show its prompt. When Google Play services are usable, it
 * also registers for cloud messaging if no registration id is stored yet. The menu offers an about
 * screen.
 */
package com.norbefen.papahoy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norbefen.papahoy.R;
import com.norbefen.papahoy.gcmhelper.GCMHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import fr.nicolaspomepuy.discreetapprate.AppRate;
import fr.nicolaspomepuy.discreetapprate.AppRateTheme;

public class MainActivity extends ActionBarActivity implements View.OnClickListener{

    ImageView imgViewNoticias;
    Button btnNoticias;

    ImageView imgViewIntenciones;
    Button btnIntenciones;

    ImageView imgViewCalendario;
    Button btnCalendario;

    /**
     * Request code given to the Play services error dialog for its resolution activity.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        setupViews();
    }

    private void setupViews() {

        imgViewNoticias = (ImageView) findViewById(R.id.imgViewNoticias);
        btnNoticias = (Button) findViewById(R.id.btnNoticias);

        imgViewIntenciones = (ImageView) findViewById(R.id.imgViewIntenciones);
        btnIntenciones = (Button) findViewById(R.id.btnIntenciones);

        imgViewCalendario = (ImageView) findViewById(R.id.imgViewCalendario);
        btnCalendario = (Button) findViewById(R.id.btnCalendario);

        btnNoticias.setOnClickListener(this);
        btnIntenciones.setOnClickListener(this);
        btnCalendario.setOnClickListener(this);

        imgViewNoticias.setOnClickListener(this);
        imgViewIntenciones.setOnClickListener(this);
        imgViewCalendario.setOnClickListener(this);

        this.AppRateCheckAndShow();

        // Registration is attempted only when Play services report success; an empty stored id
        // counts as not yet registered, so an existing id skips the call.
        if(this.checkPlayServices())
        {
            GCMHelper gcmHelper = new GCMHelper(this);
            String gcmRegistrationId = gcmHelper.getRegistrationId(this);
            if(gcmRegistrationId.equals(""))
            {
                gcmHelper.registerGCMClient();
            }
        }

    }

    /**
     * The library decides when to show the prompt, using an initial launch count of 3. Tapping
     * rate calls neverShowAgain, while the empty showing and dismissed callbacks leave its state
     * as it is.
     */
    private void AppRateCheckAndShow() {
        AppRate.with(this)
                .text(this.getString(R.string.calificar_app))
                .theme(AppRateTheme.DARK)
                .initialLaunchCount(3)
                .listener(new AppRate.OnShowListener() {
                    @Override
                    public void onRateAppShowing(AppRate view, View dialog) {

                    }

                    @Override
                    public void onRateAppDismissed() {

                    }

                    @Override
                    public void onRateAppClicked() {
                        AppRate.with(MainActivity.this).neverShowAgain();
                    }
                }).checkAndShow();
    }

    /**
     * Only the three buttons and three images registered in setupViews call this, and each image
     * opens the same screen as its paired button.
     */
    @Override
    public void onClick(View v) {

        Intent intent = null;

        if(v == btnNoticias || v == imgViewNoticias)
            intent = new Intent(this, NoticiasActivity.class);
        else if(v == btnIntenciones || v == imgViewIntenciones)
            intent = new Intent(this, IntencionesActivity.class);
        else if(v == btnCalendario || v == imgViewCalendario)
            intent = new Intent(this, CalendarioActivity.class);

        startActivity(intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The about item is consumed here; every other item goes to the superclass.
        if(item.getItemId() == R.id.action_about)
        {
            this.openAboutPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openAboutPage() {
        Intent aboutActivityIntent = new Intent(this, AboutActivity.class);
        startActivity(aboutActivityIntent);
    }

    /**
     * Returns true only for SUCCESS. A user-recoverable error also shows the Play services dialog
     * but still returns false, so registration is skipped on this launch; other errors return
     * false with no dialog.
     */
    private boolean checkPlayServices() {

        boolean checkResult = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
        }
        else
            checkResult = true;

        return checkResult;
    }

}
