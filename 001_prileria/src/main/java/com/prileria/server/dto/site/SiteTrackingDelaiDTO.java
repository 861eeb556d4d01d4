/*
 * Holds per-channel conversion delay figures in hours (minimum, average and maximum) alongside a
 * count, nbConvertis. Every value is supplied by the caller, and the class derives or checks none
 * of them.
 */
package com.prileria.server.dto.site;

/**
 * Délai de conversion d'un canal.
 */
public class SiteTrackingDelaiDTO {

	private String canal;
	/**
	 * These are three independent Double fields: nothing enforces min ≤ average ≤ max, and each
	 * may be null.
	 */
	private Double delaiMaxHeures;
	private Double delaiMinHeures;
	private Double delaiMoyenHeures;
	private Long nbConvertis;

	public String getCanal() {
		return canal;
	}

	public void setCanal(String canal) {
		this.canal = canal;
	}

	public Double getDelaiMaxHeures() {
		return delaiMaxHeures;
	}

	public void setDelaiMaxHeures(Double delaiMaxHeures) {
		this.delaiMaxHeures = delaiMaxHeures;
	}

	public Double getDelaiMinHeures() {
		return delaiMinHeures;
	}

	public void setDelaiMinHeures(Double delaiMinHeures) {
		this.delaiMinHeures = delaiMinHeures;
	}

	public Double getDelaiMoyenHeures() {
		return delaiMoyenHeures;
	}

	public void setDelaiMoyenHeures(Double delaiMoyenHeures) {
		this.delaiMoyenHeures = delaiMoyenHeures;
	}

	public Long getNbConvertis() {
		return nbConvertis;
	}

	public void setNbConvertis(Long nbConvertis) {
		this.nbConvertis = nbConvertis;
	}

}
