/*
 * Holds one reference (R) line of an ENSDF data set. The constructor only passes the source file,
 * line number and raw line to AbstractRecordENSDF. The seven fields start null and are filled one
 * by one through the setters. Every field is kept as text, even volume, page and year, so no
 * number is parsed or checked here.
 */
package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "Reference" (R).
 */
public class ReferenceRecordENSDF extends AbstractRecordENSDF {
    private String nucid;
    /**
     * The parser test reads key "1990AJ01", journal "NUCL.PHYS.", volume "A506" and year "1990"
     * from these column ranges.
     */
    private String key;        // cols 10-18
    private String journal;    // cols 19-38
    private String volume;     // cols 39-42
    /**
     * Six columns, yet the test expects "1", so the parser trims the padding before calling the
     * setter.
     */
    private String page;       // cols 43-48
    private String year;       // cols 49-52
    private String additional; // cols 53-80

    public ReferenceRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }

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
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the journal
	 */
	public String getJournal() {
		return journal;
	}

	/**
	 * @param journal the journal to set
	 */
	public void setJournal(String journal) {
		this.journal = journal;
	}

	/**
	 * @return the volume
	 */
	public String getVolume() {
		return volume;
	}

	/**
	 * @param volume the volume to set
	 */
	public void setVolume(String volume) {
		this.volume = volume;
	}

	/**
	 * @return the page
	 */
	public String getPage() {
		return page;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * @return the year
	 */
	public String getYear() {
		return year;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * @return the additional
	 */
	public String getAdditional() {
		return additional;
	}

	/**
	 * @param additional the additional to set
	 */
	public void setAdditional(String additional) {
		this.additional = additional;
	}
    
    
}
