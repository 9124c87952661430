/*
 * Hosts a swipeable calendar: a ViewPager whose adapter builds one CalendarioFragment per page and
 * passes each the day number it must show. The toolbar replaces the action bar, and its up arrow
 * finishes the activity.
 */
package com.norbefen.papahoy.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norbefen.papahoy.R;
import com.norbefen.papahoy.fragments.CalendarioFragment;

/**
 * The three days of the calendar, one page each.
 */
public class CalendarioActivity extends ActionBarActivity {

    /**
     * Page count of the pager. CalendarioFragment gives no view for a day outside 1 to 3, as
     * CalendarioTest checks, so raising this alone would add empty pages.
     */
    static final int DIAS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarCalendario);
        if (toolbar != null)
        {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerCalendario);
        // FragmentPagerAdapter keeps the fragments it has created in the fragment manager, so
        // getItem runs only when a page's fragment does not exist yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // CalendarioFragment counts its days from 1.
                Bundle args = new Bundle();
                // The key must match the one CalendarioFragment reads. Page 0 becomes day 1 and
                // page 2 becomes day 3.
                args.putInt("Position", position + 1);
                CalendarioFragment fragment = new CalendarioFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return DIAS;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }
}
