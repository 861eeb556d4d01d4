/*
 * Holds the result of an ENSDF parse: the data sets and the unparsed lines, each copied into an
 * unmodifiable list.
 */
package com.prileria.client.aion.ensdf.datas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParsedENSDF {
	private final List<IsotopeENSDF> dataSets;
	private final List<String> unparsedLines;

	/**
	 * The list copies ignore later changes to the caller's lists, but the IsotopeENSDF objects are
	 * shared and stay mutable.
	 */
	public ParsedENSDF(List<IsotopeENSDF> dataSets, List<String> unparsedLines) {
		this.dataSets = Collections.unmodifiableList(new ArrayList<IsotopeENSDF>(dataSets));
		this.unparsedLines = Collections.unmodifiableList(new ArrayList<String>(unparsedLines));
	}

	public List<IsotopeENSDF> getDataSets() {
		return dataSets;
	}

	public List<String> getUnparsedLines() {
		return unparsedLines;
	}
}
