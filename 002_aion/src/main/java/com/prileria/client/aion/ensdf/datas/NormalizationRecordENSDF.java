package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * The constructor only passes file, line number and raw line to AbstractRecordENSDF, so each field
 * below is null until its setter fills it.
 */
public class NormalizationRecordENSDF extends AbstractRecordENSDF {
	/**
	 * Values are plain strings with no numeric parsing, so blank or malformed text is kept
	 * unchanged and callers must parse it and handle null.
	 */
	private String nucid;
	private String nr;
	private String dnr;
	private String nt;
	private String dnt;
	private String br;
	private String dbr;
	private String nb;
	private String dnb;
	private String np;
	private String dnp;
	private String flag;
	private String text;

	public NormalizationRecordENSDF(Path file, int lineNumber, String rawLine) {
		super(file, lineNumber, rawLine);
	}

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
	 * @return the nr
	 */
	public String getNr() {
		return nr;
	}

	/**
	 * @param nr the nr to set
	 */
	public void setNr(String nr) {
		this.nr = nr;
	}

	/**
	 * @return the dnr
	 */
	public String getDnr() {
		return dnr;
	}

	/**
	 * @param dnr the dnr to set
	 */
	public void setDnr(String dnr) {
		this.dnr = dnr;
	}

	/**
	 * @return the nt
	 */
	public String getNt() {
		return nt;
	}

	/**
	 * @param nt the nt to set
	 */
	public void setNt(String nt) {
		this.nt = nt;
	}

	/**
	 * @return the dnt
	 */
	public String getDnt() {
		return dnt;
	}

	/**
	 * @param dnt the dnt to set
	 */
	public void setDnt(String dnt) {
		this.dnt = dnt;
	}

	/**
	 * @return the br
	 */
	public String getBr() {
		return br;
	}

	/**
	 * @param br the br to set
	 */
	public void setBr(String br) {
		this.br = br;
	}

	/**
	 * @return the dbr
	 */
	public String getDbr() {
		return dbr;
	}

	/**
	 * @param dbr the dbr to set
	 */
	public void setDbr(String dbr) {
		this.dbr = dbr;
	}

	/**
	 * @return the nb
	 */
	public String getNb() {
		return nb;
	}

	/**
	 * @param nb the nb to set
	 */
	public void setNb(String nb) {
		this.nb = nb;
	}

	/**
	 * @return the dnb
	 */
	public String getDnb() {
		return dnb;
	}

	/**
	 * @param dnb the dnb to set
	 */
	public void setDnb(String dnb) {
		this.dnb = dnb;
	}

	/**
	 * @return the np
	 */
	public String getNp() {
		return np;
	}

	/**
	 * @param np the np to set
	 */
	public void setNp(String np) {
		this.np = np;
	}

	/**
	 * @return the dnp
	 */
	public String getDnp() {
		return dnp;
	}

	/**
	 * @param dnp the dnp to set
	 */
	public void setDnp(String dnp) {
		this.dnp = dnp;
	}

	/**
	 * @return the flag
	 */
	public String getFlag() {
		return flag;
	}

	/**
	 * @param flag the flag to set
	 */
	public void setFlag(String flag) {
		this.flag = flag;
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
