/*
 * Declares a one-method callback that is handed a Language item.
 */
package com.calnevan.drunklocker.utils;

import com.calnevan.drunklocker.model.Language;

public interface RecylerViewItemClick {
    void onItemClick(Language item);
}
