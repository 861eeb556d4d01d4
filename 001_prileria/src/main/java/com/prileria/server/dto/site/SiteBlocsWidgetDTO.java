/*
 * Mutable data holder for a widget block of a site, with the same seven fields as the code and
 * container block holders and no shared supertype with them.
 */
package com.prileria.server.dto.site;

/**
 * Bloc widget d'un site.
 */
public class SiteBlocsWidgetDTO {

	private String description;
	private String filename;
	private Integer fkSite;
	private Integer id;
	private String nom;
	/**
	 * The payload is an opaque string and nothing here parses it, so a malformed payload is only
	 * noticed by the code that reads it.
	 */
	private String payloadContenu;
	private String statutPublication;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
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

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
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
