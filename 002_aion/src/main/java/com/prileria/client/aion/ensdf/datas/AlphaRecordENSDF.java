package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "Alpha-decay".
 */
public class AlphaRecordENSDF extends AbstractRecordENSDF {
    /**
     * All fields hold raw column text as Strings and stay null until their setter is called. This
     * class does no numeric parsing or validation, so blank or non-numeric values pass through
     * unchanged.
     */
    private String nucid;
    private String energy;
    private String dEnergy;
    private String intensity;
    private String dIntensity;
    private String hindranceFactor;
    private String dHindranceFactor;
    private String miscFlags;

    /**
     * The constructor records only the source location and raw line. Every other field is filled
     * afterwards through setters, so a record may be read before it is complete.
     */
    public AlphaRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }
    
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
	 * @return the hindranceFactor
	 */
	public String getHindranceFactor() {
		return hindranceFactor;
	}
	/**
	 * @param hindranceFactor the hindranceFactor to set
	 */
	public void setHindranceFactor(String hindranceFactor) {
		this.hindranceFactor = hindranceFactor;
	}
	/**
	 * @return the dHindranceFactor
	 */
	public String getdHindranceFactor() {
		return dHindranceFactor;
	}
	/**
	 * @param dHindranceFactor the dHindranceFactor to set
	 */
	public void setdHindranceFactor(String dHindranceFactor) {
		this.dHindranceFactor = dHindranceFactor;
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
