/*
 * Shows one news item passed in through the Noticia intent extra: its title, a date-and-source
 * line, its HTML content rendered as styled text, and its image loaded by Glide. The item is kept
 * in a field so the share menu action can build an HTML message from it and offer it through a
 * chooser. Without the extra, the views stay empty and sharing does nothing.
 */
package com.norbefen.papahoy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbefen.papahoy.R;
import com.norbefen.papahoy.helpers.TypefaceHelper;
import com.norbefen.papahoy.models.NoticiaModel;

public class NoticiaDetalle extends ActionBarActivity {

    TypefaceHelper typefaceHelper;

    ImageView imgViewDetalleNoticia;
    TextView txtDetalleNoticiaFuente;
    TextView txtDetalleNoticiaTitulo;
    TextView txtDetalleNoticiaContenido;

    /**
     * Set from the intent in setupViews; null when the extra is absent, which the share handler
     * checks.
     */
    NoticiaModel noticia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_noticia);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarDetalleNoticia);
        if (toolbar != null)
        {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        setupViews();
    }

    private void setupViews() {

        typefaceHelper = new TypefaceHelper(this);

        imgViewDetalleNoticia = (ImageView) findViewById(R.id.imgView_DetalleNoticia);
        txtDetalleNoticiaFuente = (TextView) findViewById(R.id.txtDetalleNoticia_Fuente);
        txtDetalleNoticiaTitulo = (TextView) findViewById(R.id.txtDetalleNoticia_Titulo);
        txtDetalleNoticiaContenido = (TextView) findViewById(R.id.txtDetalleNoticia_Contenido);

        txtDetalleNoticiaTitulo.setTypeface(typefaceHelper.getRobotoCondensedBold());
        txtDetalleNoticiaFuente.setTypeface(typefaceHelper.getRobotoLight());
        txtDetalleNoticiaContenido.setTypeface(typefaceHelper.getRobotoMedium());

        // recuperar parametros
        noticia = (NoticiaModel) getIntent().getSerializableExtra("Noticia");
        if(noticia != null)
        {
            txtDetalleNoticiaTitulo.setText(noticia.getTitulo());
            txtDetalleNoticiaFuente.setText(String.format("%s - Fuente: %s", noticia.getFecha(),  noticia.getFuente()));
            // The content holds HTML, so it is converted to styled text instead of being shown as
            // markup.
            txtDetalleNoticiaContenido.setText(Html.fromHtml(noticia.getContenido()));
            // Any exception from the image load is ignored, so a failed image does not stop the
            // text from showing.
            try
            {
                Glide.with(this).load(noticia.getImagenUrl())
                        .crossFade()
                        .into(imgViewDetalleNoticia);
            } catch (Exception e) { }
        }

    }

    /**
     * Builds HTML with the title as a heading, a line inviting the reader to download the app with
     * a link, blank lines and then the full content. Html.fromHtml turns it into styled text for
     * EXTRA_TEXT, and the chooser lets the user pick the app that receives it.
     */
    private void compartirNoticia(NoticiaModel noticia) {

        String contenido = String.format("<H1>%s</H1></br></br>", noticia.getTitulo());
        contenido += "Descargate la app <strong>Papa Hoy</strong>, para estar al d&iacute;a con las noticias del Papa ";
        contenido += "<a href='http://www.app-publisher.example/apps/PapaHoy'>aqu&iacute</a>";
        contenido += "</br></br>";
        contenido += "</br></br>";
        contenido += noticia.getContenido();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,  Html.fromHtml(contenido));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.compartir_usando)));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detalle_noticia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The share item is consumed even when there is no item to share.
        if (id == R.id.action_share)
        {
            if(noticia != null)
                this.compartirNoticia(noticia);
            return true;
        }

        // The Up button closes the screen; the item is still passed to the superclass.
        if(id == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }
}
