/*
 * Checks that a Cluster built with an id, a name and a configuration map comes back unchanged
 * after Jackson writes it to JSON and reads it again.
 */
package io.elbetix.definition.model.cluster;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ClusterTest {

    @Test
    void buildsClusterAndCarriesItAsJson() throws Exception {
        // The map mixes a string with a list of integers, so the check also covers nested values.
        // Map and List equality compare contents, so the collection types Jackson reads back do
        // not matter.
        Map<String, Object> configuration = Map.of("bootstrapServers", "localhost:9092", "ports", List.of(9092, 9093));
        Cluster cluster = Cluster.builder().id("c1").name("Kafka").configuration(configuration).build();

        ObjectMapper mapper = new ObjectMapper();
        Cluster read = mapper.readValue(mapper.writeValueAsString(cluster), Cluster.class);

        // Wrapping the three getters in one list checks them all in a single assertion.
        assertEquals(List.of("c1", "Kafka", configuration), List.of(read.getId(), read.getName(), read.getConfiguration()));
    }
}
