/*
 * Mutable holder for a site template, shaped like SiteRedirectionDTO but with payloadContenu in
 * place of payloadStructure. It carries the site id, a business identifier, a payload and a
 * publication status, none of them validated.
 */
package com.prileria.server.dto.site;

/**
 * Template d'un site.
 */
public class SiteTemplateDTO {

	private Integer fkSite;
	private Integer id;
	private String identifiantMetier;
	private String payloadContenu;
	/**
	 * A free string rather than an enum, so any value that is set is kept as is.
	 */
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

	public String getPayloadContenu() {
		return payloadContenu;
	}

	public void setPayloadContenu(String payloadContenu) {
		this.payloadContenu = payloadContenu;
	}

	public String getStatutPublication() {
		return statutPublication;
	}

	public void setStatutPublication(String statutPublication) {
		this.statutPublication = statutPublication;
	}

}
