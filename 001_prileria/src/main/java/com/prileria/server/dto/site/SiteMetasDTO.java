/*
 * Mutable data holder for metadata tied to a site, a module or both through two separate foreign
 * keys, with a business identifier, a structure payload, a publication status and a creation date.
 */
package com.prileria.server.dto.site;

import java.time.LocalDateTime;

/**
 * Métadonnées d'un site ou d'un module.
 */
public class SiteMetasDTO {

	private LocalDateTime dateCreation;
	/**
	 * fkModule and fkSite are independent nullable keys. Nothing here requires one, forbids both,
	 * or checks that the module belongs to the site.
	 */
	private Integer fkModule;
	private Integer fkSite;
	private Integer id;
	private String identifiantMetier;
	/**
	 * The structure payload is an opaque string, stored as given.
	 */
	private String payloadStructure;
	private String statutPublication;

	public LocalDateTime getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(LocalDateTime dateCreation) {
		this.dateCreation = dateCreation;
	}

	public Integer getFkModule() {
		return fkModule;
	}

	public void setFkModule(Integer fkModule) {
		this.fkModule = fkModule;
	}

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
