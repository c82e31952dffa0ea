package io.elbetix.definition.model.cluster;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Pattern;

/**
 * Kafka SASL mechanism.
 * The set of properties used depends on the SASL mechanism defined.
 *
 * @param type The SASL mechanism.
 * @param username The username that the client uses to authenticate with Kafka.
 * @param password The password that the client uses to authenticate with Kafka.
 * @param tokenUrl The OAuth bearer token endpoint.
 * @param clientId The OAuth bearer client ID.
 * @param clientSecret The OAuth bearer client secret.
 * @param scopes The OAuth bearer scopes.
 * @param saslExtensions The SASL extensions (checked for OAUTHBEARER and OAUTHBEARER_TOKEN).
 * @param token The OAuth bearer token.
 * @param saslJaasConfig The JAAS configuration used by the SASL client (required for GSSAPI and AWS_MSK_IAM).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record SaslMechanism(
    String type,
    String username,
    String password,
    String tokenUrl,
    String clientId,
    String clientSecret,
    String scopes,
    List<SaslExtension> saslExtensions,
    String token,
    String saslJaasConfig
) implements Serializable {

    private static final String MASK = "******";

    private static final String EXPRESSION_MARKER = "{#";

    // The login module that the JAAS configuration of each of these mechanisms must start with.
    private static final Map<String, String> LOGIN_MODULES = Map.of(
        "GSSAPI",
        "com.sun.security.auth.module.Krb5LoginModule",
        "AWS_MSK_IAM",
        "software.amazon.msk.auth.iam.IAMLoginModule"
    );

    private static final Pattern SASL_EXTENSION_NAME = Pattern.compile("[A-Za-z]+");

    // Extension name that is not accepted.
    private static final String RESERVED_SASL_EXTENSION_NAME = "auth";

    public SaslMechanism(String type, String username, String password) {
        this(type, username, password, null, null, null, null, null, null, null);
    }

    public String unsupportedReason() {
        // With no type there is nothing to check, so the mechanism counts as supported.
        if (type == null) {
            return null;
        }
        String jaasReason = saslJaasConfigUnsupportedReason();
        if (jaasReason != null) {
            return jaasReason;
        }
        if ("OAUTHBEARER".equals(type) && tokenUrl != null && !isHttpUrl(tokenUrl)) {
            return "The OAUTHBEARER token endpoint must start with http:// or https://.";
        }
        if (saslExtensions != null && ("OAUTHBEARER".equals(type) || "OAUTHBEARER_TOKEN".equals(type))) {
            for (SaslExtension extension : saslExtensions) {
                // Null entries are skipped. The message shows the key as entered, such as
                // "extension_auth", not its stripped name.
                if (extension != null && !isSaslExtensionName(extension.kafkaName())) {
                    return (
                        "A SASL extension key must be made of letters only, and not be " +
                        RESERVED_SASL_EXTENSION_NAME +
                        ": " +
                        extension.extensionKey() +
                        "."
                    );
                }
            }
        }
        // A null result means supported. Otherwise the first failing rule's message is returned.
        return null;
    }

    private String saslJaasConfigUnsupportedReason() {
        // Only the types listed in LOGIN_MODULES require a JAAS configuration, and the lookup is
        // case-sensitive.
        String expectedLoginModule = LOGIN_MODULES.get(type);
        if (expectedLoginModule == null) {
            return null;
        }
        if (saslJaasConfig == null || saslJaasConfig.isBlank()) {
            return (
                type +
                " needs a JAAS configuration: give it again if this cluster was saved before it was kept."
            );
        }
        // The login module is the first whitespace-separated token, so
        // "com.sun.security.auth.module.Krb5LoginModule required;" yields
        // "com.sun.security.auth.module.Krb5LoginModule". The blank check above guarantees this
        // token is non-empty.
        String loginModule = saslJaasConfig.strip().split("\\s+", 2)[0];
        // Only the first token is checked for an expression. An expression is rejected even if it
        // would evaluate to the expected module.
        if (loginModule.contains(EXPRESSION_MARKER)) {
            return (
                "The JAAS configuration of " +
                type +
                " must start with the login module " +
                expectedLoginModule +
                " written out, not an expression."
            );
        }
        if (!expectedLoginModule.equals(loginModule)) {
            return (
                "The JAAS configuration of " +
                type +
                " must start with the login module " +
                expectedLoginModule +
                ", not " +
                loginModule +
                "."
            );
        }
        return null;
    }

    private static boolean isHttpUrl(String url) {
        String normalized = url.strip().toLowerCase(Locale.ROOT);
        return normalized.startsWith("http://") || normalized.startsWith("https://");
    }

    private static boolean isSaslExtensionName(String name) {
        // The match is case-sensitive, so only the exact lowercase "auth" is reserved. At least
        // one letter is required.
        return name != null && SASL_EXTENSION_NAME.matcher(name).matches() && !RESERVED_SASL_EXTENSION_NAME.equals(name);
    }

    @Override
    public String toString() {
        // Secrets appear only as MASK, extensions only by key (a null entry as null), and null fields are left out.
        StringJoiner joiner = new StringJoiner(", ", SaslMechanism.class.getSimpleName() + "[", "]");
        add(joiner, "type", type);
        add(joiner, "username", username);
        add(joiner, "password", mask(password));
        add(joiner, "tokenUrl", tokenUrl);
        add(joiner, "clientId", clientId);
        add(joiner, "clientSecret", mask(clientSecret));
        add(joiner, "scopes", scopes);
        add(joiner, "saslExtensions", saslExtensions == null ? null : saslExtensions.stream().map(extension -> extension == null ? null : extension.extensionKey()).toList());
        add(joiner, "token", mask(token));
        add(joiner, "saslJaasConfig", mask(saslJaasConfig));
        return joiner.toString();
    }

    private static void add(StringJoiner joiner, String name, Object value) {
        if (value != null) {
            joiner.add(name + "=" + value);
        }
    }

    private static String mask(String secret) {
        // The mask has a fixed length, so a secret's length is never revealed. An empty secret is
        // masked too.
        return secret == null ? null : MASK;
    }

    public record SaslExtension(String extensionKey, String extensionValue) implements Serializable {
        private static final String JAAS_OPTION_PREFIX = "extension_";

        /**
         * Strips the JAAS option prefix, so "extension_traceId" becomes "traceId". A bare
         * "extension_" becomes "", which fails the letters-only check. A null key stays null.
         */
        public String kafkaName() {
            return extensionKey != null && extensionKey.startsWith(JAAS_OPTION_PREFIX)
                ? extensionKey.substring(JAAS_OPTION_PREFIX.length())
                : extensionKey;
        }
    }
}
