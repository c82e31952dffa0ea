/*
 * Cluster data holder; Lombok generates getters, a builder, and no-arg and all-field constructors.
 */
package io.elbetix.definition.model.cluster;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Cluster {
    private String id;
    private String name;
    /**
     * Typed as Object, so any value or null fits and readers must cast it.
     */
    private Object configuration;
}
