/*
 * Shows the loans tab, whose get-loan button opens LoginActivity. The status bar is reset to white
 * whenever the fragment is shown again.
 */
package com.norbelia.kredit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.norbelia.kredit.uat.R;

import app.util.AppHelper;

public class LoansFragment extends Fragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar is reset only when the fragment is shown through a transaction, not when
        // it is hidden.
        if (!hidden) {
            AppHelper.setStatusBarColor(getActivity(), Color.WHITE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_loans, container, false);
        Button getLoanButton = v.findViewById(R.id.get_loan);
        // The button always opens the login screen, whatever the current sign-in state.
        getLoanButton.setOnClickListener((view)->{
            startActivity(new Intent(getActivity(), LoginActivity.class));
        });
        return v;
    }
}
