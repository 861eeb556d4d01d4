package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * The constructor only passes file, line number and raw line to AbstractRecordENSDF, leaving every
 * field null until its setter runs.
 */
public class QValueRecordENSDF extends AbstractRecordENSDF {
	/**
	 * Each d-prefixed field is stored apart from the field it follows, and nothing here requires
	 * one when the other is set. Values stay unparsed strings.
	 */
	private String nucid;
	private String q;
	private String dq;
	private String sn;
	private String dsn;
	private String sp;
	private String dsp;
	private String sa;
	private String dsa;
	private String qRef;

	public QValueRecordENSDF(Path file, int lineNumber, String rawLine) {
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
	 * @return the q
	 */
	public String getQ() {
		return q;
	}

	/**
	 * @param q the q to set
	 */
	public void setQ(String q) {
		this.q = q;
	}

	/**
	 * @return the dq
	 */
	public String getDq() {
		return dq;
	}

	/**
	 * @param dq the dq to set
	 */
	public void setDq(String dq) {
		this.dq = dq;
	}

	/**
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * @param sn the sn to set
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * @return the dsn
	 */
	public String getDsn() {
		return dsn;
	}

	/**
	 * @param dsn the dsn to set
	 */
	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	/**
	 * @return the sp
	 */
	public String getSp() {
		return sp;
	}

	/**
	 * @param sp the sp to set
	 */
	public void setSp(String sp) {
		this.sp = sp;
	}

	/**
	 * @return the dsp
	 */
	public String getDsp() {
		return dsp;
	}

	/**
	 * @param dsp the dsp to set
	 */
	public void setDsp(String dsp) {
		this.dsp = dsp;
	}

	/**
	 * @return the sa
	 */
	public String getSa() {
		return sa;
	}

	/**
	 * @param sa the sa to set
	 */
	public void setSa(String sa) {
		this.sa = sa;
	}

	/**
	 * @return the dsa
	 */
	public String getDsa() {
		return dsa;
	}

	/**
	 * @param dsa the dsa to set
	 */
	public void setDsa(String dsa) {
		this.dsa = dsa;
	}

	/**
	 * @return the qRef
	 */
	public String getqRef() {
		return qRef;
	}

	/**
	 * @param qRef the qRef to set
	 */
	public void setqRef(String qRef) {
		this.qRef = qRef;
	}

}
