/*
 * Pins the exact messages from SaslMechanism.unsupportedReason, which returns null when a
 * mechanism is accepted and a reason otherwise. Also checks the masked toString and the JSON round
 * trip. Two helpers build mechanisms through the ten-argument constructor and fill only the fields
 * a given check reads.
 */
package io.elbetix.definition.model.cluster;

import com.fasterxml.jackson.databind.ObjectMapper;
import io.elbetix.definition.model.cluster.SaslMechanism.SaslExtension;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SaslMechanismTest {

    /**
     * GSSAPI needs this login module at the start of its JAAS configuration, and AWS_MSK_IAM
     * rejects it as the wrong module.
     */
    private static final String KRB5 = "com.sun.security.auth.module.Krb5LoginModule";

    /**
     * Only the type (first argument) and the JAAS configuration (last argument) are set.
     */
    private static SaslMechanism jaas(String type, String saslJaasConfig) {
        return new SaslMechanism(type, null, null, null, null, null, null, null, null, saslJaasConfig);
    }

    /**
     * Sets the type, the token URL (fourth argument) and the extensions (eighth argument).
     * Arrays.asList keeps null elements, so a null extension reaches the list.
     */
    private static SaslMechanism oauth(String type, String tokenUrl, SaslExtension... extensions) {
        return new SaslMechanism(type, null, null, tokenUrl, null, null, null, Arrays.asList(extensions), null, null);
    }

    @Test
    void checksMechanism() {
        assertNull(new SaslMechanism("PLAIN", "alice", "secret").unsupportedReason());
        // Leading spaces before the module name are accepted.
        assertNull(jaas("GSSAPI", "  " + KRB5 + " required;").unsupportedReason());
        assertEquals(
            "GSSAPI needs a JAAS configuration: give it again if this cluster was saved before it was kept.",
            jaas("GSSAPI", null).unsupportedReason()
        );
    }

    @Test
    void withoutTypeNothingIsChecked() {
        // With a null type nothing is checked, so a non-HTTP token URL and an auth-like extension
        // key both pass.
        assertNull(oauth(null, "ftp://host", new SaslExtension("extension_auth", "v")).unsupportedReason());
    }

    @Test
    void jaasConfigurationMustStartWithLoginModuleWrittenOut() {
        // A whitespace-only configuration counts as missing and gets the same message as null.
        assertEquals(
            "AWS_MSK_IAM needs a JAAS configuration: give it again if this cluster was saved before it was kept.",
            jaas("AWS_MSK_IAM", " \t").unsupportedReason()
        );
        assertEquals(
            "The JAAS configuration of GSSAPI must start with the login module " + KRB5 + " written out, not an expression.",
            jaas("GSSAPI", "{#secrets.module} required;").unsupportedReason()
        );
        // The message names both the expected module and the one actually found.
        assertEquals(
            "The JAAS configuration of AWS_MSK_IAM must start with the login module software.amazon.msk.auth.iam.IAMLoginModule, not " + KRB5 + ".",
            jaas("AWS_MSK_IAM", KRB5 + " required;").unsupportedReason()
        );
        // The type is matched case-sensitively, so lowercase gssapi skips the JAAS checks.
        assertNull(jaas("gssapi", null).unsupportedReason());
    }

    @Test
    void oauthBearerTokenEndpointMustBeHttp() {
        assertEquals(
            "The OAUTHBEARER token endpoint must start with http:// or https://.",
            oauth("OAUTHBEARER", "ftp://host/token").unsupportedReason()
        );
        // Leading whitespace and an uppercase scheme are accepted.
        assertNull(oauth("OAUTHBEARER", " HTTPS://host/token").unsupportedReason());
        // The token-URL check applies to OAUTHBEARER only, not to OAUTHBEARER_TOKEN.
        assertNull(oauth("OAUTHBEARER_TOKEN", "ftp://host/token").unsupportedReason());
    }

    @Test
    void saslExtensionKeysMustBeLettersAndNotAuth() {
        // Each message is this prefix, then the offending key, then a period.
        String reason = "A SASL extension key must be made of letters only, and not be auth: ";
        assertEquals(reason + "extension_auth.", oauth("OAUTHBEARER", null, new SaslExtension("extension_auth", "v")).unsupportedReason());
        // Going by these cases, a key is judged on what follows extension_, which must be
        // non-empty letters. Here nothing follows.
        assertEquals(reason + "extension_.", oauth("OAUTHBEARER_TOKEN", null, new SaslExtension("extension_", "v")).unsupportedReason());
        // A null key is rejected and printed as null.
        assertEquals(reason + "null.", oauth("OAUTHBEARER", null, new SaslExtension(null, "v")).unsupportedReason());
        // The null element is skipped, extension_Auth passes because the auth comparison is
        // case-sensitive, and traceId passes without the prefix.
        assertNull(oauth("OAUTHBEARER", null, null, new SaslExtension("extension_Auth", "v"), new SaslExtension("traceId", "v")).unsupportedReason());
        // PLAIN does not check extension keys.
        assertNull(oauth("PLAIN", null, new SaslExtension("auth", "v")).unsupportedReason());
    }

    @Test
    void printsSecretsMasked() {
        SaslMechanism mechanism = new SaslMechanism(
            "OAUTHBEARER", "alice", "", "https://host/token", "client", "clientSecret", null,
            Arrays.asList(new SaslExtension("extension_traceId", "hidden"), null), "token", "config"
        );
        // The password, client secret, token and JAAS configuration print as six asterisks even
        // when empty. Extensions print only their keys, and a null entry prints as null.
        assertEquals(
            "SaslMechanism[type=OAUTHBEARER, username=alice, password=******, tokenUrl=https://host/token, clientId=client, "
                + "clientSecret=******, saslExtensions=[extension_traceId, null], token=******, saslJaasConfig=******]",
            mechanism.toString()
        );
    }

    @Test
    void writesJsonWithoutNullsAndReadsItBack() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        SaslMechanism mechanism = oauth("OAUTHBEARER", "https://host/token", new SaslExtension("extension_traceId", "42"));
        String json = mapper.writeValueAsString(mechanism);
        // Null fields are left out of the JSON.
        assertEquals(
            "{\"type\":\"OAUTHBEARER\",\"tokenUrl\":\"https://host/token\",\"saslExtensions\":[{\"extensionKey\":\"extension_traceId\",\"extensionValue\":\"42\"}]}",
            json
        );
        // The fields left out come back as null, so the read mechanism equals the written one.
        assertEquals(mechanism, mapper.readValue(json, SaslMechanism.class));
    }
}
