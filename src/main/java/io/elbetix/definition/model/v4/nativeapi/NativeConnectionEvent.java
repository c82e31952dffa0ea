/*
 * Enumerates native connection events, with one preset event set.
 */
package io.elbetix.definition.model.v4.nativeapi;

import java.util.Set;

public enum NativeConnectionEvent {
    CONNECTED,
    DISCONNECTED,
    ERROR;

    /**
     * Unmodifiable set from Set.of that leaves out DISCONNECTED.
     */
    public static final Set<NativeConnectionEvent> LEGACY_DEFAULTS = Set.of(CONNECTED, ERROR);
}
