/*
 * One page with a button whose click opens a market: URI built from this app's package name, which
 * a store app on the device resolves to the app's listing.
 */
package com.valnora.joaquin.brst;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Last page: one button that opens the app's page in the store.
 */
public class Rate extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rate_fragment, container, false);
        v.findViewById(R.id.rate_button).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // getPackageName gives the application id, com.valnora.joaquin.brst in the tests.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
    }
}
