package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * One level record. The constructor only passes file, line number and raw line to
 * AbstractRecordENSDF, so every field stays null until its setter runs.
 */
public class LevelRecordENSDF extends AbstractRecordENSDF {
	/**
	 * All values are kept as strings with no parsing or checks, so blank or malformed text is
	 * stored exactly as given and callers must handle null.
	 */
	private String nucid;
	private String energy;
	private String dEnergy;
	private String spinParity;
	private String halfLife;
	private String dHalfLife;
	private String lAssignment;
	private String sValue;
	private String dSValue;
	private String miscFlags;
	
	/**
	 * These are the records attached to this level. The getters return the live lists, so callers
	 * add children directly; order is insertion order and the lists are never null.
	 */
	private final List<GammaRecordENSDF> gammas = new ArrayList<GammaRecordENSDF>();
	private final List<BetaRecordENSDF> betas = new ArrayList<BetaRecordENSDF>();
	private final List<EcBetaPlusRecordENSDF> ecBetas = new ArrayList<EcBetaPlusRecordENSDF>();
	private final List<AlphaRecordENSDF> alphas = new ArrayList<AlphaRecordENSDF>();
	private final List<DelayedParticleRecordENSDF> delayedParticles = new ArrayList<DelayedParticleRecordENSDF>();

	public LevelRecordENSDF(Path file, int lineNumber, String rawLine) {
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
	 * @return the dEnergy
	 */
	public String getdEnergy() {
		return dEnergy;
	}

	/**
	 * @param dEnergy the dEnergy to set
	 */
	public void setdEnergy(String dEnergy) {
		this.dEnergy = dEnergy;
	}

	/**
	 * @return the spinParity
	 */
	public String getSpinParity() {
		return spinParity;
	}

	/**
	 * @param spinParity the spinParity to set
	 */
	public void setSpinParity(String spinParity) {
		this.spinParity = spinParity;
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
	 * @return the lAssignment
	 */
	public String getlAssignment() {
		return lAssignment;
	}

	/**
	 * @param lAssignment the lAssignment to set
	 */
	public void setlAssignment(String lAssignment) {
		this.lAssignment = lAssignment;
	}

	/**
	 * @return the sValue
	 */
	public String getsValue() {
		return sValue;
	}

	/**
	 * @param sValue the sValue to set
	 */
	public void setsValue(String sValue) {
		this.sValue = sValue;
	}

	/**
	 * @return the dSValue
	 */
	public String getdSValue() {
		return dSValue;
	}

	/**
	 * @param dSValue the dSValue to set
	 */
	public void setdSValue(String dSValue) {
		this.dSValue = dSValue;
	}

	/**
	 * @return the miscFlags
	 */
	public String getMiscFlags() {
		return miscFlags;
	}

	/**
	 * @param miscFlags the miscFlags to set
	 */
	public void setMiscFlags(String miscFlags) {
		this.miscFlags = miscFlags;
	}

	/**
	 * @return the gammas
	 */
	public List<GammaRecordENSDF> getGammas() {
		return gammas;
	}

	/**
	 * @return the betas
	 */
	public List<BetaRecordENSDF> getBetas() {
		return betas;
	}

	/**
	 * @return the ecBetas
	 */
	public List<EcBetaPlusRecordENSDF> getEcBetas() {
		return ecBetas;
	}

	/**
	 * @return the alphas
	 */
	public List<AlphaRecordENSDF> getAlphas() {
		return alphas;
	}

	/**
	 * @return the delayedParticles
	 */
	public List<DelayedParticleRecordENSDF> getDelayedParticles() {
		return delayedParticles;
	}

	
}
