/*
 * A qualifier marking the binding that TransportModule.legacyTransport provides.
 */
package transport.di;

@javax.inject.Qualifier
public @interface LegacyQualifier {}
