package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "Beta-decay".
 */
public class BetaRecordENSDF extends AbstractRecordENSDF {
    /**
     * Values are stored as raw text, not numbers, so blank or non-numeric entries pass through
     * unchanged. Each field is null until set, and nothing here checks consistency between a value
     * and its paired d field.
     */
    private String nucid;
    private String endpointEnergy;
    private String dEndpointEnergy;
    private String intensity;
    private String dIntensity;
    private String logFt;
    private String dLogFt;
    private String miscFlags;
    
    /**
     * Only location and raw line are set here. Decay values are assigned later by setters, so
     * every getter may return null on a record that was never filled.
     */
    public BetaRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }
    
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
	 * @return the endpointEnergy
	 */
	public String getEndpointEnergy() {
		return endpointEnergy;
	}
	/**
	 * @param endpointEnergy the endpointEnergy to set
	 */
	public void setEndpointEnergy(String endpointEnergy) {
		this.endpointEnergy = endpointEnergy;
	}
	/**
	 * @return the dEndpointEnergy
	 */
	public String getdEndpointEnergy() {
		return dEndpointEnergy;
	}
	/**
	 * @param dEndpointEnergy the dEndpointEnergy to set
	 */
	public void setdEndpointEnergy(String dEndpointEnergy) {
		this.dEndpointEnergy = dEndpointEnergy;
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
	 * @return the logFt
	 */
	public String getLogFt() {
		return logFt;
	}
	/**
	 * @param logFt the logFt to set
	 */
	public void setLogFt(String logFt) {
		this.logFt = logFt;
	}
	/**
	 * @return the dLogFt
	 */
	public String getdLogFt() {
		return dLogFt;
	}
	/**
	 * @param dLogFt the dLogFt to set
	 */
	public void setdLogFt(String dLogFt) {
		this.dLogFt = dLogFt;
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
