/*
 * Shows one day of a calendar, chosen by the integer stored under "Position" in the fragment's
 * arguments, where 1, 2 and 3 each inflate their own layout.
 */
package com.norbefen.papahoy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbefen.papahoy.R;

public class CalendarioFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = null;

        Bundle args = getArguments();
        int position = args.getInt("Position");

        // Any other value matches no case, so rootView stays null and the fragment returns no
        // view.
        switch (position) {
            case 1:
                rootView = inflater.inflate(R.layout.calendario_dia_uno, container, false);
                break;
            case 2:
                rootView = inflater.inflate(R.layout.calendario_dia_dos, container, false);
                break;
            case 3:
                rootView = inflater.inflate(R.layout.calendario_dia_tres, container, false);
                break;
        }

        return rootView;
    }
}
