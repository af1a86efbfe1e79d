/*
 * A page that only inflates the info_fragment layout and has no logic of its own.
 */
package com.valnora.joaquin.brst;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * First page: information on the monthly self-exam.
 */
public class Info extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view itself.
        return inflater.inflate(R.layout.info_fragment, container, false);
    }
}
