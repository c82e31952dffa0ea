/*
 * Record mapping a route path to an API path, with optional API, plan and subscription ids.
 */
package io.elbetix.definition.model.v4.edge;

import java.io.Serializable;

public record RouteMapping(
        String path,
        String apiPath,
        String apiId,
        String planId,
        String subscriptionId
) implements Serializable {

    /**
     * Sets all three ids to null.
     */
    public RouteMapping(String path, String apiPath) {
        this(path, apiPath, null, null, null);
    }
}
