package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "Delayed-particle".
 */
public class DelayedParticleRecordENSDF extends AbstractRecordENSDF {
    /**
     * Energy, intensity and half-life values are kept as raw strings, not parsed numbers. Every
     * String field stays null until its setter is called, and nothing here validates their content
     * or units.
     */
    private String nucid;
    private char   psym;
    private String energy;
    private String dEnergy;
    private String intensity;
    private String dIntensity;
    private String emissionEnergy;
    private String halfLife;
    private String dHalfLife;
    private String lValue;
    private String miscFlags;
    
    /**
     * Construction fixes only the source location and raw line. All other fields come from setters
     * afterwards, so a freshly built record holds nothing but its origin.
     */
    public DelayedParticleRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }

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
	 * @return the psym
	 */
	public char getPsym() {
		return psym;
	}

	/**
	 * @param psym the psym to set
	 */
	public void setPsym(char psym) {
		this.psym = psym;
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
	 * @return the emissionEnergy
	 */
	public String getEmissionEnergy() {
		return emissionEnergy;
	}

	/**
	 * @param emissionEnergy the emissionEnergy to set
	 */
	public void setEmissionEnergy(String emissionEnergy) {
		this.emissionEnergy = emissionEnergy;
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
	 * @return the lValue
	 */
	public String getlValue() {
		return lValue;
	}

	/**
	 * @param lValue the lValue to set
	 */
	public void setlValue(String lValue) {
		this.lValue = lValue;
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
