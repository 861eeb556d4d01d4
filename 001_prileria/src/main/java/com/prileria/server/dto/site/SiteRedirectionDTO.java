/*
 * Mutable holder for a site redirection: the integer fkSite, a business identifier, a payload
 * string and a publication status. The payload and the status are opaque strings here, and no
 * parsing or allowed values are enforced.
 */
package com.prileria.server.dto.site;

/**
 * Redirection d'un site.
 */
public class SiteRedirectionDTO {

	private Integer fkSite;
	private Integer id;
	private String identifiantMetier;
	/**
	 * Stored verbatim; this class never parses it.
	 */
	private String payloadStructure;
	private String statutPublication;

	public Integer getFkSite() {
		return fkSite;
	}

	public void setFkSite(Integer fkSite) {
		this.fkSite = fkSite;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdentifiantMetier() {
		return identifiantMetier;
	}

	public void setIdentifiantMetier(String identifiantMetier) {
		this.identifiantMetier = identifiantMetier;
	}

	public String getPayloadStructure() {
		return payloadStructure;
	}

	public void setPayloadStructure(String payloadStructure) {
		this.payloadStructure = payloadStructure;
	}

	public String getStatutPublication() {
		return statutPublication;
	}

	public void setStatutPublication(String statutPublication) {
		this.statutPublication = statutPublication;
	}

}
