package crypto.params;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter spec without any values.
 */
public final class MarkerParameterSpec implements AlgorithmParameterSpec {}
