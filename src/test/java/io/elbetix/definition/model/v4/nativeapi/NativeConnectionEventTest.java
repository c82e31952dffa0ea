/*
 * Pins LEGACY_DEFAULTS to exactly CONNECTED and ERROR.
 */
package io.elbetix.definition.model.v4.nativeapi;

import org.junit.jupiter.api.Test;

import java.util.EnumSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class NativeConnectionEventTest {

    @Test
    void legacyDefaultsAreConnectedAndErrorAndCannotBeAddedTo() {
        assertEquals(EnumSet.of(NativeConnectionEvent.CONNECTED, NativeConnectionEvent.ERROR), NativeConnectionEvent.LEGACY_DEFAULTS);
        // The add must throw, so callers cannot change the shared constant.
        assertThrows(UnsupportedOperationException.class, () -> NativeConnectionEvent.LEGACY_DEFAULTS.add(NativeConnectionEvent.DISCONNECTED));
    }
}
