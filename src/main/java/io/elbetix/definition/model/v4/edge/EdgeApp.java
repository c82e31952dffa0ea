/*
 * Serializable record holding an edge app's name, DNS domains, route mappings, format and vendor.
 */
package io.elbetix.definition.model.v4.edge;

import java.io.Serializable;
import java.util.List;

public record EdgeApp(
        String name,
        List<DnsDomain> domains,
        List<RouteMapping> routes,
        String format,
        String vendor
) implements Serializable {
}
