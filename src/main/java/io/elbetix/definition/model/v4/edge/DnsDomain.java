package io.elbetix.definition.model.v4.edge;

import java.io.Serializable;

/**
 * A domain that an edge app serves, by its DNS name.
 */
public record DnsDomain(String name) implements Serializable {
}
