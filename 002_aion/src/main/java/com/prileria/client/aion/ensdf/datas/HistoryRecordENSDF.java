package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "History".
 */
public class HistoryRecordENSDF extends AbstractRecordENSDF {
    // On garde le NUCID et le contenu de la ligne sans hypothèse de schéma.
    private String nucid;
    /**
     * The payload is kept as given, with no column layout assumed, and is null until set.
     */
    private String payload; // cols utiles sans vraie hypothèse de schéma

    /**
     * Only location and raw line are fixed here.
     */
    public HistoryRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }

	/**
	 * @return the nucid
	 */
	public String getNucid() {
		return nucid;
	}

	/**
	 * @param nucid the nucid to set
	 */
	public void setNucid(String nucid) {
		this.nucid = nucid;
	}

	/**
	 * @return the payload
	 */
	public String getPayload() {
		return payload;
	}

	/**
	 * @param payload the payload to set
	 */
	public void setPayload(String payload) {
		this.payload = payload;
	}
    
    
}
