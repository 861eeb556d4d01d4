package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "Identification".
 */
public class IdentificationRecordENSDF extends AbstractRecordENSDF {
    /**
     * IsotopeFactoryENSDF reads this nucid to build isotopes. A null or blank value causes the
     * whole data set to be skipped there.
     */
    private String nucid;
    private String dsid;
    private String dsref;
    private String dspt;
    private String date; // tel que d’ENSDF (pas de formatage imposé)

    /**
     * The constructor stores only location and raw line. Nucid, dsid, dsref, dspt and date stay
     * null until their setters run.
     */
    public IdentificationRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }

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
	 * @return the dsid
	 */
	public String getDsid() {
		return dsid;
	}

	/**
	 * @param dsid the dsid to set
	 */
	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	/**
	 * @return the dsref
	 */
	public String getDsref() {
		return dsref;
	}

	/**
	 * @param dsref the dsref to set
	 */
	public void setDsref(String dsref) {
		this.dsref = dsref;
	}

	/**
	 * @return the dspt
	 */
	public String getDspt() {
		return dspt;
	}

	/**
	 * @param dspt the dspt to set
	 */
	public void setDspt(String dspt) {
		this.dspt = dspt;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

    
    
}
