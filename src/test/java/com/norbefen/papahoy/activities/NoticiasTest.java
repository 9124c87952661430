/*
 * Drives the news list against the test server, which is fed from a JSON file. The tests cover
 * loading and order, pull-to-refresh, opening and sharing one item, retries after server errors,
 * the empty view, date formatting and the offline dialog. tearDown stops server unconditionally,
 * so every test must set it, either through open or directly.
 */
package com.norbefen.papahoy.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.norbefen.papahoy.Backend;
import com.norbefen.papahoy.R;
import com.norbefen.papahoy.utils.Config;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The server starts before the activity is built, so the activity's first request already goes
     * to it.
     */
    private NoticiasActivity open(File noticias) throws Exception {
        server = Backend.start(noticias, Config.Api.AccessToken);
        return Robolectric.buildActivity(NoticiasActivity.class).setup().get();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewsInServerOrderAndOpensOneWholeToShareIt() throws Exception {
        final NoticiasActivity noticias = open(Backend.NOTICIAS);
        // The file holds three items, so a count of three shows the first load reached the
        // adapter.
        Backend.waitUntil(() -> noticias.adapter.getCount() == 3);
        ListView list = noticias.listView;
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("El Papa llega a Paraguay", text(row, R.id.txtDetalleNoticiaRow_Titulo));
        // Each row shows its date already rewritten to day-month-year. Checking the last item
        // shows every item is rewritten, not just the one drawn.
        assertEquals("10-07-2015", text(row, R.id.txtDetalleNoticiaRow_Fecha));
        assertEquals("07-03-2015", noticias.adapter.getItem(2).getFecha());

        // Pulling down reloads the list and stops the spinner.
        PullRefreshLayout pull = noticias.pullRefreshLayout;
        long t = SystemClock.uptimeMillis();
        // A down, two moves and an up make an 890-pixel drag, far enough that releasing sets the
        // layout refreshing, as the next assert checks.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(pull.isRefreshing());
        // The listener is told when the spinner's settling animation ends on a drawn frame, which
        // Robolectric does not draw: tell it here as the layout would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Two requests in all, the first load and the refresh. The spinner must also have stopped.
        Backend.waitUntil(() -> server.noticiasPedidas.get() == 2 && !noticias.pullRefreshLayout.isRefreshing());
        // Still three items after the reload, so the reload replaced the list instead of appending
        // to it.
        assertEquals(3, noticias.adapter.getCount());

        // The detail screen is built from the intent the click produced, as the list itself would
        // launch it.
        list.performItemClick(row, 0, 0);
        Intent detalle = shadowOf(noticias).getNextStartedActivity();
        final NoticiaDetalle noticia = Robolectric.buildActivity(NoticiaDetalle.class, detalle).setup().get();
        assertEquals("El Papa llega a Paraguay", noticia.txtDetalleNoticiaTitulo.getText().toString());
        assertEquals("10-07-2015 - Fuente: Agencia Papa Hoy", noticia.txtDetalleNoticiaFuente.getText().toString());
        CharSequence contenido = noticia.txtDetalleNoticiaContenido.getText();
        assertEquals("El Papa fue recibido en el aeropuerto por miles de fieles.", contenido.toString().trim());
        // The content holds at least one span, so it comes from rendered markup rather than plain
        // text. trim drops the surrounding whitespace.
        assertTrue(((Spanned) contenido).getSpans(0, contenido.length(), Object.class).length > 0);

        // The image arrives in the background, so its drawable appears only after some looper
        // passes.
        Backend.waitUntil(() -> noticia.imgViewDetalleNoticia.getDrawable() != null);

        shadowOf(noticia).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(noticia).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, whose text must hold both the title and the
        // content.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(shared.contains("El Papa llega a Paraguay"));
        assertTrue(shared.contains("miles de fieles"));
    }

    @Test
    public void aServerErrorOrAnEmptyListShowsTheEmptyView() throws Exception {
        server = Backend.start(Backend.NOTICIAS, Config.Api.AccessToken);
        // 100 failures is more than both visits can use, so every answer in the first part of this
        // test is an error.
        server.failNext(100);
        // Slower answers let the loading view fade out between them, as on a device.
        server.pausaMs = 300;
        final NoticiasActivity failing = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        // The first answer and its three retries, then no more.
        Backend.waitUntil(() -> server.noticiasPedidas.get() == 4 && failing.txtEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, failing.adapter.getCount());
        // A later visit gets its own retries, and its loading view goes too.
        final NoticiasActivity again = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        // 8 is the first visit's 4 requests plus this visit's 4, so each activity counts its own
        // retries.
        Backend.waitUntil(() -> server.noticiasPedidas.get() == 8 && again.loadingContentView.getVisibility() == View.GONE);
        // Stopped here because open below starts a new server and overwrites the field, and
        // tearDown only stops the last one.
        server.stop();

        File empty = folder.newFile("vacio.json");
        // An empty JSON array is a successful answer with no items, so it brings one request, no
        // retries and the empty view.
        Files.writeString(empty.toPath(), "[]");
        final NoticiasActivity vacia = open(empty);
        Backend.waitUntil(() -> server.noticiasPedidas.get() == 1 && vacia.txtEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, vacia.adapter.getCount());
    }

    @Test
    public void aDateThatDoesNotParseIsShownAsItCame() throws Exception {
        File fechas = folder.newFile("fechas.json");
        // The first item's date does not parse and is kept as it came. The second is an ISO
        // date-time with a T separator and is shown as day-month-year without its time.
        Files.writeString(fechas.toPath(), "[{\"titulo\": \"A\", \"fecha\": \"\"}, {\"titulo\": \"B\", \"fecha\": \"2015-07-10T18:30:00\"}]");
        final NoticiasActivity noticias = open(fechas);
        Backend.waitUntil(() -> noticias.adapter.getCount() == 2);
        assertEquals("", noticias.adapter.getItem(0).getFecha());
        assertEquals("10-07-2015", noticias.adapter.getItem(1).getFecha());
    }

    @Test
    public void aServerErrorIsRetriedUntilTheListFills() throws Exception {
        server = Backend.start(Backend.NOTICIAS, Config.Api.AccessToken);
        // One retry absorbs a single failure: two requests in all, and the empty view stays hidden
        // because the list filled.
        server.failNext(1);
        final NoticiasActivity noticias = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        Backend.waitUntil(() -> noticias.adapter.getCount() == 3);
        assertEquals(2, server.noticiasPedidas.get());
        assertEquals(View.GONE, noticias.txtEmptyView.getVisibility());
    }

    @Test
    public void withoutConnectionADialogShowsAndNothingIsAsked() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before the activity exists, so its very first check
        // already sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(Backend.NOTICIAS);
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_hay_conexion),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No request reached the server, so the offline check comes before any request is made.
        assertEquals(0, server.noticiasPedidas.get());
    }
}
