package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "Gamma".
 */
public class GammaRecordENSDF extends AbstractRecordENSDF {
    /**
     * Energy, intensity, mult, cc and mixing ratio are held as raw column strings with their d
     * fields. Each stays null until set. Nothing here parses them or checks that a value and its d
     * field agree.
     */
    private String nucid;
    private String energy;
    private String dEnergy;
    private String intensity;
    private String dIntensity;
    private String mult;
    private String cc;
    private String dCc;
    private String mixRatio;
    private String dMixRatio;
    private String miscFlags;

    /**
     * The constructor keeps only source location and raw line. Every gamma value is assigned later
     * through setters, so an unfilled record returns null from each getter.
     */
    public GammaRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }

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
	 * @return the intensity
	 */
	public String getIntensity() {
		return intensity;
	}

	/**
	 * @param intensity the intensity to set
	 */
	public void setIntensity(String intensity) {
		this.intensity = intensity;
	}

	/**
	 * @return the dIntensity
	 */
	public String getdIntensity() {
		return dIntensity;
	}

	/**
	 * @param dIntensity the dIntensity to set
	 */
	public void setdIntensity(String dIntensity) {
		this.dIntensity = dIntensity;
	}

	/**
	 * @return the mult
	 */
	public String getMult() {
		return mult;
	}

	/**
	 * @param mult the mult to set
	 */
	public void setMult(String mult) {
		this.mult = mult;
	}

	/**
	 * @return the cc
	 */
	public String getCc() {
		return cc;
	}

	/**
	 * @param cc the cc to set
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}

	/**
	 * @return the dCc
	 */
	public String getdCc() {
		return dCc;
	}

	/**
	 * @param dCc the dCc to set
	 */
	public void setdCc(String dCc) {
		this.dCc = dCc;
	}

	/**
	 * @return the mixRatio
	 */
	public String getMixRatio() {
		return mixRatio;
	}

	/**
	 * @param mixRatio the mixRatio to set
	 */
	public void setMixRatio(String mixRatio) {
		this.mixRatio = mixRatio;
	}

	/**
	 * @return the dMixRatio
	 */
	public String getdMixRatio() {
		return dMixRatio;
	}

	/**
	 * @param dMixRatio the dMixRatio to set
	 */
	public void setdMixRatio(String dMixRatio) {
		this.dMixRatio = dMixRatio;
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

    
}
