/*
 * Fixed integer resource IDs in two nested classes. The second ID is assigned in a static
 * initializer, so it is not a compile-time constant and is read from the field instead of being
 * inlined.
 */
package app.certs;

public final class ResourceIds {
    public static final class VersionResources {
        public static final int google_play_services_version = 2131296260;
    }

    public static final class UnknownIssueResources {
        public static final int common_google_play_services_unknown_issue;

        static {
            common_google_play_services_unknown_issue = 2131558439;
        }
    }
}
