package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "EC/Beta+".
 */
public class EcBetaPlusRecordENSDF extends AbstractRecordENSDF {
    /**
     * Two separate intensity pairs are held, one for beta and one for EC, each with its own d
     * field. All values stay raw text and remain null until set. No check ties either intensity to
     * the other or to logFt.
     */
    private String nucid;
    private String endpointEnergy;
    private String dEndpointEnergy;
    private String betaIntensity;
    private String dBetaIntensity;
    private String ecIntensity;
    private String dEcIntensity;
    private String logFt;
    private String dLogFt;
    private String miscFlags;
    
    
    /**
     * Only location and raw line are recorded here. Endpoint energy, both intensities, logFt and
     * flags are assigned later through setters, and each getter returns null until then.
     */
    public EcBetaPlusRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }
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
	 * @return the betaIntensity
	 */
	public String getBetaIntensity() {
		return betaIntensity;
	}
	/**
	 * @param betaIntensity the betaIntensity to set
	 */
	public void setBetaIntensity(String betaIntensity) {
		this.betaIntensity = betaIntensity;
	}
	/**
	 * @return the dBetaIntensity
	 */
	public String getdBetaIntensity() {
		return dBetaIntensity;
	}
	/**
	 * @param dBetaIntensity the dBetaIntensity to set
	 */
	public void setdBetaIntensity(String dBetaIntensity) {
		this.dBetaIntensity = dBetaIntensity;
	}
	/**
	 * @return the ecIntensity
	 */
	public String getEcIntensity() {
		return ecIntensity;
	}
	/**
	 * @param ecIntensity the ecIntensity to set
	 */
	public void setEcIntensity(String ecIntensity) {
		this.ecIntensity = ecIntensity;
	}
	/**
	 * @return the dEcIntensity
	 */
	public String getdEcIntensity() {
		return dEcIntensity;
	}
	/**
	 * @param dEcIntensity the dEcIntensity to set
	 */
	public void setdEcIntensity(String dEcIntensity) {
		this.dEcIntensity = dEcIntensity;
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
