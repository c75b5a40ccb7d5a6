package transport.di;

/**
 * Marks the legacy binding so it stays apart from the default one.
 */
@w6.d_2
public @interface LegacyQualifier {}
