/*
 * Maps a provider identifier, compared case-insensitively, to a weather provider; "pogodynka"
 * yields Pogodynka2 and anything else throws InvalidProviderIdentifier.
 */
package com.zalvolin.szlakizulaw.weather;

import android.content.Context;

import com.zalvolin.szlakizulaw.weather.providers.Pogodynka2;

public class ProviderFactory {
    public static Provider createProvider(Context context, String identifier) {
        identifier = identifier.toLowerCase();
        if ("pogodynka".equals(identifier)) {
            return new Pogodynka2(context);
        }

        throw new InvalidProviderIdentifier(identifier);
    }
}
