package crypto.params;

import text.StringHelper;

import asn1.ObjectIdentifier;

import app.util.ByteArrays;

import identifiers.OidConstants;

import oids.ParamOids;

import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;

import cipher.SBoxTable;

/**
 * Algorithm parameter spec that selects an S-Box by its object identifier.
 */
public final class SBoxParameterSpec implements AlgorithmParameterSpec {
	/**
	 * Maps object identifiers to S-Box names.
	 */
	public static final HashMap oidNames = new HashMap();

	static {
		oidNames.put(OidConstants.paramSetA, "E-A");
		oidNames.put(OidConstants.paramSetB, "E-B");
		oidNames.put(OidConstants.paramSetC, "E-C");
		oidNames.put(OidConstants.paramSetD, "E-D");
		oidNames.put(ParamOids.paramZ, "Param-Z");
	}

	/**
	 * Create an algorithm parameter specification from an S-Box object identifier.
	 *
	 * @param sbox object identifier of the S-Box
	 * @param data parameter bytes
	 * @exception IllegalArgumentException if the identifier or its S-Box is unknown
	 */
	public SBoxParameterSpec(ObjectIdentifier sbox, byte[] data) {
		// The identifier is a map key, so lookup depends on ObjectIdentifier equality. Only the
		// five identifiers registered above resolve to a name; any other is rejected before the
		// table lookup.
		final String name = (String) oidNames.get(sbox);
		if (name == null) throw new IllegalArgumentException("unknown OID: " + sbox);

		// The name is normalized before the SBoxTable lookup. A registered identifier whose
		// normalized name has no table entry still fails here.
		final byte[] boxData = (byte[]) SBoxTable.boxes.get(StringHelper.normalize(name));
		if (boxData == null)
			throw new IllegalArgumentException("Unknown S-Box - possible types: \"Default\", \"E-Test\", \"E-A\", \"E-B\", \"E-C\", \"E-D\", \"Param-Z\", \"D-Test\", \"D-A\".");

		ByteArrays.copyBytes(boxData);
		ByteArrays.copyBytes(data);
	}
}
