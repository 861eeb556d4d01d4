/*
 * Holds one row of per-channel conversion figures: the channel, the session and conversion counts,
 * and a conversion rate. The rate is stored as given and is not computed here.
 */
package com.prileria.server.dto.site;

/**
 * Taux de conversion d'un canal.
 */
public class SiteTrackingCanalDTO {

	private String canal;
	private Long nbConversions;
	private Long nbSessions;
	/**
	 * Nothing ties this value to the two counts, so a caller may set values that disagree.
	 */
	private Double tauxConversionPct;

	public String getCanal() {
		return canal;
	}

	public void setCanal(String canal) {
		this.canal = canal;
	}

	public Long getNbConversions() {
		return nbConversions;
	}

	public void setNbConversions(Long nbConversions) {
		this.nbConversions = nbConversions;
	}

	public Long getNbSessions() {
		return nbSessions;
	}

	public void setNbSessions(Long nbSessions) {
		this.nbSessions = nbSessions;
	}

	public Double getTauxConversionPct() {
		return tauxConversionPct;
	}

	public void setTauxConversionPct(Double tauxConversionPct) {
		this.tauxConversionPct = tauxConversionPct;
	}

}
