/*
 * Screen that shows the about layout and closes itself when the toolbar's up arrow is pressed; it
 * keeps no state of its own.
 */
package com.norbefen.papahoy.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norbefen.papahoy.R;

/**
 * Shows the app's name and a line about it.
 */
public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAbout);
        // Without this check, a layout that has no toolbar with this id would crash here. With it,
        // the screen still opens and only the action bar setup is skipped.
        if (toolbar != null)
        {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here returns to the screen that opened this one. The call still falls through,
        // and the superclass result is returned.
        if(item.getItemId() == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }
}
