package com.calnevan.drunklocker.utils;

import com.calnevan.drunklocker.model.AppItem;

import java.util.ArrayList;

/**
 * Called when the lock switch of the app at selectedPosition changes.
 */
public interface InterfaceApplication {
    void onApplicationChanged(ArrayList<AppItem> appItems, int selectedPosition);
}
