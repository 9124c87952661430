/*
 * Helpers shared by the Robolectric tests. start brings up a BackendServer and repoints the three
 * Config addresses at it. waitUntil lets the main looper run while background requests finish.
 * firstOf and findText search a view tree depth first. Config's fields are static and never
 * restored, so after a start every later request goes to that server until the next start.
 */
package com.norbefen.papahoy;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbefen.papahoy.utils.Config;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement, points Config at it, and waits for the app's background work. */
public final class Backend {

    public static final File NOTICIAS = new File("stubs/server/noticias.json");

    public static BackendServer start(File noticias, String token) throws IOException {
        BackendServer server = new BackendServer(noticias, token).start();
        // Only the path of each configured address is kept, so the server answers on the same
        // paths the app already uses, under its own host and port.
        Config.Api.RecuperarNoticias = server.url(URI.create(Config.Api.RecuperarNoticias).getPath());
        Config.Api.RegistrarIntencion = server.url(URI.create(Config.Api.RegistrarIntencion).getPath());
        Config.Api.RegistrarUsuarioGCM = server.url(URI.create(Config.Api.RegistrarUsuarioGCM).getPath());
        return server;
    }

    /** Runs the main looper, its clock going on, until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Real time is the bound because requests run on other threads. Each pass advances the
        // looper clock 10 ms and sleeps 10 ms, so about a thousand passes fit before the failure.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** The first view of the type under root, root included, that matches, or null. */
    public static <T extends View> T firstOf(Class<T> type, View root, Predicate<T> match) {
        // Root is tested before its children, which makes this a pre-order depth-first search. The
        // loop only runs when root is a ViewGroup.
        if (type.isInstance(root) && match.test(type.cast(root))) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = firstOf(type, ((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The TextView under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        return firstOf(TextView.class, root, view -> text.equals(view.getText().toString()));
    }
}
