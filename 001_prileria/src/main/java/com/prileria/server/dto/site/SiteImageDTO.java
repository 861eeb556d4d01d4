/*
 * Mutable data holder for a stored image: the id, the slug, the alt text, the path of the original
 * file, and two strings for variant metadata and the profile.
 */
package com.prileria.server.dto.site;

/**
 * Image d'un site.
 */
public class SiteImageDTO {

	private String altText;
	private String cheminFichierOriginal;
	private Integer id;
	private String identifiantSlug;
	/**
	 * Both metadonneesVariantes and profilPaliers are opaque strings and nothing here parses them,
	 * so their format is set by the code that writes and reads them.
	 */
	private String metadonneesVariantes;
	private String profilPaliers;

	public String getAltText() {
		return altText;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public String getCheminFichierOriginal() {
		return cheminFichierOriginal;
	}

	public void setCheminFichierOriginal(String cheminFichierOriginal) {
		this.cheminFichierOriginal = cheminFichierOriginal;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdentifiantSlug() {
		return identifiantSlug;
	}

	public void setIdentifiantSlug(String identifiantSlug) {
		this.identifiantSlug = identifiantSlug;
	}

	public String getMetadonneesVariantes() {
		return metadonneesVariantes;
	}

	public void setMetadonneesVariantes(String metadonneesVariantes) {
		this.metadonneesVariantes = metadonneesVariantes;
	}

	public String getProfilPaliers() {
		return profilPaliers;
	}

	public void setProfilPaliers(String profilPaliers) {
		this.profilPaliers = profilPaliers;
	}

}
