/*
 * Gives each setup page its context, a session, helpers, Gson, and its hosting activity as a
 * listener. All of them are set in onAttach, so they are ready before onCreateView runs.
 */
package com.calnevan.drunklocker.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.calnevan.drunklocker.utils.FragmentInteraction;
import com.calnevan.drunklocker.utils.SessionManager;
import com.calnevan.drunklocker.utils.Utils;
import com.google.gson.Gson;

/**
 * Base of the wizard pages; the hosting activity must implement FragmentInteraction.
 */
public class BaseFrgment extends Fragment {

    protected Context mContext;
    protected SessionManager mSessionManager;
    protected Utils mUtils;
    protected Gson mGson;
    protected FragmentInteraction mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mSessionManager = new SessionManager(context);
        mUtils = new Utils(context);
        mGson = new Gson();
        // The cast makes a host that lacks the interface fail with ClassCastException as soon as
        // the page attaches.
        mListener = (FragmentInteraction) context;
    }
}
