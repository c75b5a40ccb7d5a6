/*
 * A qualifier marking the binding that TransportModule.defaultTransport provides.
 */
package transport.di;

@javax.inject.Qualifier
public @interface DefaultQualifier {}
