/*
 * Walks the decor view of the launched activity and prints one line for each visible button,
 * non-empty text or described image. It descends only into containers that are none of these. It
 * then reports a dialog if one is showing, and stops the server.
 */
package com.norbefen.papahoy;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbefen.papahoy.activities.MainActivity;
import com.norbefen.papahoy.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The start example, not a test: starts the backend replacement, points Config at it, launches
 * MainActivity under Robolectric and prints what the home screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts first, so Config already points at it when MainActivity is created.
        BackendServer server = Backend.start(Backend.NOTICIAS, Config.Api.AccessToken);
        System.out.println("Backend replacement: " + server.url("/"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Home screen of " + main.getString(R.string.app_name) + ":");
        print(main.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Over it, Play Services' own dialog (this device has no Play Services).");
        }
        server.stop();
    }

    private static void print(View view) {
        // A hidden view and everything beneath it are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // Button is tested before TextView because Button extends TextView; in the other order,
        // buttons would print as plain text.
        if (view instanceof Button) {
            System.out.println("  [button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("  [image] " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
