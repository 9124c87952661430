/*
 * Lists news items fetched as JSON from a remote endpoint, fetching them again on pull-to-refresh
 * and opening a detail screen when a row is tapped. recuperarNoticias checks connectivity and
 * resets the shared retry count. ejecutarRequest then runs a background task that shows the
 * loading view, downloads and parses the list, and retries an unsuccessful response by starting a
 * new task. Each finished task hands its list, or null on any failure, to manejarResponse, which
 * hides the loading view, stops the refresh indicator and refills the adapter. Tapping a row
 * passes that item to NoticiaDetalle as an intent extra.
 */
package com.norbefen.papahoy.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.norbefen.papahoy.R;
import com.norbefen.papahoy.adapters.NoticiasAdapter;
import com.norbefen.papahoy.helpers.DialogHelper;
import com.norbefen.papahoy.helpers.JsonDateFormater;
import com.norbefen.papahoy.models.NoticiaModel;
import com.norbefen.papahoy.utils.Config;
import com.norbefen.papahoy.utils.ConnectionState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.Reader;
import java.util.ArrayList;

public class NoticiasActivity extends ActionBarActivity {

    /**
     * The application context, given to the adapter.
     */
    Context mContext;

    ListView listView;
    TextView txtEmptyView;
    View loadingContentView;

    PullRefreshLayout pullRefreshLayout;
    /**
     * Holds the shown items; the list view reads them through an animation wrapper.
     */
    NoticiasAdapter adapter;

    /**
     * Static, so the retries of one fetch share it; each fetch that the screen starts resets it.
     */
    static int RECONNECT_RETRY_COUNT = 0;
    static int RECONNECT_MAX_RETRY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias);
        Toolbar toolbar = (Toolbar) findViewById(R.id.noticiasToolbar);
        if (toolbar != null)
        {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        setupViews();

    }

    private void setupViews() {

        mContext = getApplicationContext();
        adapter = new NoticiasAdapter(mContext);
        txtEmptyView = (TextView) findViewById(R.id.txtEmptyView);
        listView = (ListView) findViewById(R.id.listViewNoticias);
        loadingContentView = findViewById(R.id.loadingContentView_Noticias);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(0);
        // A pull starts the same fetch as the first load; the refresh indicator is turned off in
        // manejarResponse.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recuperarNoticias();
            }
        });

        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               abrirDetalleNoticia(i);
            }
        });

        // The first load starts as soon as the views are set up.
        recuperarNoticias();

    }

    /**
     * Without a connection it only shows an alert: the count is left as it is and no task starts.
     */
    private void recuperarNoticias() {

        ConnectionState connectionState = new ConnectionState(this);
        if(!connectionState.isConnectedToInternet())
        {
            DialogHelper.showGenericAlertMessage(this, getResources().getString(R.string.error_no_hay_conexion)).show();
            return;
        }

        // Only this entry point resets the count; retries call ejecutarRequest directly, so they
        // keep counting.
        RECONNECT_RETRY_COUNT = 0;
        ejecutarRequest();

    }

    /**
     * Each call builds a new AsyncTask, because one task instance can execute only once; this is
     * what lets a retry start fresh.
     */
    private void ejecutarRequest() {

        String requestUrl = Config.Api.RecuperarNoticias;
        // noticias stays null unless the response parses, so every failure reaches
        // manejarResponse as null.
        AsyncTask<String, Void, ArrayList> asyncTask = new AsyncTask<String, Void, ArrayList>() {

            final Gson gson = new Gson();
            ArrayList<NoticiaModel> noticias;
            // The anonymous TypeToken subclass keeps the element type NoticiaModel, which a plain
            // ArrayList.class would lose to erasure, so Gson builds NoticiaModel objects.
            final TypeToken<ArrayList<NoticiaModel>> typeToken = new TypeToken<ArrayList<NoticiaModel>>(){};

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread for every task, retries included, so the loading view is
                // shown again for each attempt.
                showLoadingContent(true);
            }

            @Override
            protected ArrayList doInBackground(String... strings) {

                try
                {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().url(strings[0]).build();
                    Response response = okHttpClient.newCall(request).execute();

                    // An unsuccessful response starts a new task, from the UI thread that its
                    // onPreExecute needs, until this fetch's count exceeds RECONNECT_MAX_RETRY (3),
                    // which allows up to three retries. After that, cancel(true) keeps
                    // onPostExecute from running for this task.
                    if(!response.isSuccessful())
                    {
                        response.body().close();
                        RECONNECT_RETRY_COUNT++;
                        if(RECONNECT_RETRY_COUNT > RECONNECT_MAX_RETRY)
                            this.cancel(true);
                        else
                            runOnUiThread(NoticiasActivity.this::ejecutarRequest);
                    }
                    else
                    {
                        // recuperar lista Json y convertir en modelos
                        Reader reader = response.body().charStream();
                        // Gson reads straight from the body's character stream, so closing the
                        // reader also closes the body.
                        ArrayList<NoticiaModel> respuesta = gson.fromJson(reader, typeToken.getType());
                        reader.close();
                        noticias = respuesta;
                    }
                } catch (Exception e)
                {
                }
                // A retried task also returns null here, so its onPostExecute still calls
                // manejarResponse with null while the new task is running.
                return noticias;
            }

            @Override
            protected void onPostExecute(ArrayList arrayList) {
                manejarResponse(arrayList);
            }
        };

        asyncTask.execute(requestUrl);

    }

    /**
     * A null list and an empty list both show the empty-view text, and an empty list also clears
     * the list. Otherwise the list is replaced completely: it is cleared, then refilled in server
     * order.
     */
    private void manejarResponse(ArrayList<NoticiaModel> response) {

        // Runs first for every result, so a null or empty list also turns off the loading view and
        // the pull indicator.
        this.showLoadingContent(false);
        pullRefreshLayout.setRefreshing(false);

        if(response == null)
        {
            // A null result leaves the adapter's current items unchanged.
            listView.setEmptyView(txtEmptyView);
            txtEmptyView.setVisibility(View.VISIBLE);
        }
        else if(response.size() == 0)
        {
            adapter.clear();
            listView.setEmptyView(txtEmptyView);
            txtEmptyView.setVisibility(View.VISIBLE);
        }
        else {

            txtEmptyView.setVisibility(View.GONE);
            adapter.clear();

            try
            {
                assert response != null;
                for (int i=0; i<response.size(); i++)
                {
                    NoticiaModel item = response.get(i);
                    // Each date is rewritten in place through JsonDateFormater before the item is
                    // added, so the item later passed to the detail screen carries the formatted
                    // date.
                    item.setFecha(JsonDateFormater.formatearFecha(item.getFecha()));
                    adapter.add(item);
                }

            } catch (Exception e)
            {
                // An exception ends the loop, leaving in the list the items added before it.
                e.printStackTrace();
            }

        }

    }

    /**
     * The position from the list click indexes the adapter directly; the item travels as a
     * serializable extra that NoticiaDetalle reads under the same Noticia key.
     */
    private void abrirDetalleNoticia(int position) {

        NoticiaModel record = adapter.getItem(position);
        Intent intent = new Intent(getApplicationContext(), NoticiaDetalle.class);
        intent.putExtra("Noticia", record);
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the view visible before fading, so a fade-in can be seen, and when the animation ends
     * it sets GONE if show is false. Below Honeycomb MR2 it switches visibility directly with no
     * animation.
     */
    private void showLoadingContent(final boolean show) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            loadingContentView.setVisibility(View.VISIBLE);
            loadingContentView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadingContentView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
        else
            loadingContentView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
