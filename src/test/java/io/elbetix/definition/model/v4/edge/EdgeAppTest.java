/*
 * Checks that an EdgeApp, together with its domains and route mappings, survives Java
 * serialization. It writes the app with ObjectOutputStream and expects an equal object back.
 */
package io.elbetix.definition.model.v4.edge;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EdgeAppTest {

    @Test
    void edgeAppIsJavaSerializedAndReadBackEqual() throws Exception {
        // Uses RouteMapping in both its two-argument and five-argument forms, so both must
        // serialize.
        EdgeApp app = new EdgeApp(
            "shop",
            List.of(new DnsDomain("shop.example.com")),
            List.of(new RouteMapping("/", "/api"), new RouteMapping("/orders", "/api/orders", "api", "plan", "sub")),
            "json",
            "vendor"
        );
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it before toByteArray is read.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(app);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(app, in.readObject());
        }
    }
}
