package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * The constructor only hands file, line number and raw line to AbstractRecordENSDF, so every field
 * is null until set.
 */
public class ProductionNormalizationRecordENSDF extends AbstractRecordENSDF {
	/**
	 * All values are raw strings without parsing or validation; callers convert them and handle
	 * null or blank.
	 */
	private String nucid;
	private String pp;
	private String dpp;
	private String pt;
	private String dpt;
	private String flag;
	private String text;

	public ProductionNormalizationRecordENSDF(Path file, int lineNumber, String rawLine) {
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
	 * @return the pp
	 */
	public String getPp() {
		return pp;
	}

	/**
	 * @param pp the pp to set
	 */
	public void setPp(String pp) {
		this.pp = pp;
	}

	/**
	 * @return the dpp
	 */
	public String getDpp() {
		return dpp;
	}

	/**
	 * @param dpp the dpp to set
	 */
	public void setDpp(String dpp) {
		this.dpp = dpp;
	}

	/**
	 * @return the pt
	 */
	public String getPt() {
		return pt;
	}

	/**
	 * @param pt the pt to set
	 */
	public void setPt(String pt) {
		this.pt = pt;
	}

	/**
	 * @return the dpt
	 */
	public String getDpt() {
		return dpt;
	}

	/**
	 * @param dpt the dpt to set
	 */
	public void setDpt(String dpt) {
		this.dpt = dpt;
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
