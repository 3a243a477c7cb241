/*
 * Generates random UUID strings, which AdManager uses as ad request IDs.
 */
package com.bralazo.powertools.ad;

import java.util.UUID;

public abstract class AdUtils {
    public static String getUUID() {
        // Each call returns a new random 36-character UUID string.
        return UUID.randomUUID().toString();
    }
}
