/*
 * Kinds of ENSDF record, from identification through end, plus UNKNOWN.
 */
package com.prileria.client.aion.ensdf.datas;

public enum RecordTypeENSDF {
	ID,
	HISTORY,
	QVALUE,
	CROSS_REFERENCE,
	COMMENT,
	PARENT,
	NORMALIZATION,
	PROD_NORMALIZATION,
	LEVEL,
	GAMMA,
	BETA,
	EC_BETA_PLUS,
	ALPHA,
	PARTICLE,
	REFERENCE,
	END,
	UNKNOWN
}
