/*
 * Unchecked Error thrown by ProviderFactory for an unrecognized provider identifier.
 */
package com.zalvolin.szlakizulaw.weather;

public class InvalidProviderIdentifier extends Error {
    public InvalidProviderIdentifier(String identifier) {
        super(identifier);
    }
}
