package com.mivavan.about;

import android.content.Context;

public class Intents {

    /**
     * Opens the maker's page in the store.
     */
    public static void openMivaVanStore(Context context) {
        com.mivavan.onetap.util.Intents.startMarketDevActivity(context, "MivaVan");
    }
}
