import com.fasterxml.jackson.databind.ObjectMapper;
import io.elbetix.definition.model.cluster.SaslMechanism;

/**
 * Reads a SASL mechanism from the JSON given as the first argument, and prints it with its secrets
 * masked and whether it is supported.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        SaslMechanism mechanism = new ObjectMapper().readValue(args[0], SaslMechanism.class);
        String reason = mechanism.unsupportedReason();
        System.out.println(mechanism);
        System.out.println(reason == null ? "Supported." : "Unsupported: " + reason);
    }
}
