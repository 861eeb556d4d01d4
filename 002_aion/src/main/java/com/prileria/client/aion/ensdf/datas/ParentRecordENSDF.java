package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * The constructor only passes file, line number and raw line to AbstractRecordENSDF, so each field
 * below is null until its setter runs.
 */
public class ParentRecordENSDF extends AbstractRecordENSDF {
	/**
	 * nucid and parentNucid are set independently; nothing here checks that they agree or that
	 * either is present.
	 */
	private String nucid;
	private String parentNucid;
	/**
	 * These values are kept as text rather than numbers, so callers parse them and decide how to
	 * treat blank or null.
	 */
	private String energy;
	private String jpi;
	private String halfLife;
	private String dHalfLife;
	private String decayMode;
	private String qValue;
	private String commentFlag;

	public ParentRecordENSDF(Path file, int lineNumber, String rawLine) {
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
	 * @return the parentNucid
	 */
	public String getParentNucid() {
		return parentNucid;
	}

	/**
	 * @param parentNucid the parentNucid to set
	 */
	public void setParentNucid(String parentNucid) {
		this.parentNucid = parentNucid;
	}

	/**
	 * @return the energy
	 */
	public String getEnergy() {
		return energy;
	}

	/**
	 * @param energy the energy to set
	 */
	public void setEnergy(String energy) {
		this.energy = energy;
	}

	/**
	 * @return the jpi
	 */
	public String getJpi() {
		return jpi;
	}

	/**
	 * @param jpi the jpi to set
	 */
	public void setJpi(String jpi) {
		this.jpi = jpi;
	}

	/**
	 * @return the halfLife
	 */
	public String getHalfLife() {
		return halfLife;
	}

	/**
	 * @param halfLife the halfLife to set
	 */
	public void setHalfLife(String halfLife) {
		this.halfLife = halfLife;
	}

	/**
	 * @return the dHalfLife
	 */
	public String getdHalfLife() {
		return dHalfLife;
	}

	/**
	 * @param dHalfLife the dHalfLife to set
	 */
	public void setdHalfLife(String dHalfLife) {
		this.dHalfLife = dHalfLife;
	}

	/**
	 * @return the decayMode
	 */
	public String getDecayMode() {
		return decayMode;
	}

	/**
	 * @param decayMode the decayMode to set
	 */
	public void setDecayMode(String decayMode) {
		this.decayMode = decayMode;
	}

	/**
	 * @return the qValue
	 */
	public String getqValue() {
		return qValue;
	}

	/**
	 * @param qValue the qValue to set
	 */
	public void setqValue(String qValue) {
		this.qValue = qValue;
	}

	/**
	 * @return the commentFlag
	 */
	public String getCommentFlag() {
		return commentFlag;
	}

	/**
	 * @param commentFlag the commentFlag to set
	 */
	public void setCommentFlag(String commentFlag) {
		this.commentFlag = commentFlag;
	}

}
