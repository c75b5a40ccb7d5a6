package transport.di;

/**
 * Marks the default binding of the transport type that TransportModule provides.
 */
@w6.d_2
public @interface DefaultQualifier {}
