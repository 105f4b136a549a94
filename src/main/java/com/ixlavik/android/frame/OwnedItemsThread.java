/*
 * Runs the blocking loadCompatApk off the calling thread, then sets isOwned on each returned
 * identifier that exists in the current catalog and ignores the rest.
 */
package com.ixlavik.android.frame;

import com.dorribex.order.Item;

import java.util.ArrayList;

final class OwnedItemsThread extends Thread {
    final ItemsSyncer manager;

    OwnedItemsThread(ItemsSyncer manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ArrayList<String> identifiers = manager.loadCompatApk();
        Item item;
        for (String identifier : identifiers) {
            item = manager.findItemByIdentifier(identifier);
            if (item != null) {
                item.isOwned = true;
            }
        }
    }

}
