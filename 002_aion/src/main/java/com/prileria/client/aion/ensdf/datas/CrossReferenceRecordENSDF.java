/*
 * Holds one cross-reference (X) line of an ENSDF data set. The constructor only passes the source
 * file, line number and raw line to AbstractRecordENSDF. The four text fields stay null until a
 * parser fills them through the setters.
 */
package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "Cross-Reference" (X).
 */
public class CrossReferenceRecordENSDF extends AbstractRecordENSDF {
    /**
     * Unlike the other fields, nothing here ties it to a column range. It is stored as given.
     */
    private String nucid;
    /**
     * The parser tests expect trimmed values: code "A" and sets "12B B- DECAY" for the 12C adopted
     * data set.
     */
    private String code; // cols 10-19
    private String sets; // cols 20-39
    private String text; // cols 40-80

    public CrossReferenceRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }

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
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the sets
	 */
	public String getSets() {
		return sets;
	}

	/**
	 * @param sets the sets to set
	 */
	public void setSets(String sets) {
		this.sets = sets;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
    
    
}
