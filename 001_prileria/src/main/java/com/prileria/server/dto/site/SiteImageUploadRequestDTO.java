/*
 * Request holder for sending an image to a site: the file content as Base64 text, its original
 * name, the alt text, the profile string and the target site key.
 */
package com.prileria.server.dto.site;

/**
 * Demande d'envoi d'une image.
 */
public class SiteImageUploadRequestDTO {

	private String altText;
	/**
	 * Base64 text is about 4/3 the size of the raw bytes, so a 300 KB file arrives as a string of
	 * roughly 400 KB.
	 */
	private String contenuBase64;
	private Integer fkSite;
	private String nomFichierOriginal;
	private String profilPaliers;

	public String getAltText() {
		return altText;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public String getContenuBase64() {
		return contenuBase64;
	}

	public void setContenuBase64(String contenuBase64) {
		this.contenuBase64 = contenuBase64;
	}

	public Integer getFkSite() {
		return fkSite;
	}

	public void setFkSite(Integer fkSite) {
		this.fkSite = fkSite;
	}

	public String getNomFichierOriginal() {
		return nomFichierOriginal;
	}

	public void setNomFichierOriginal(String nomFichierOriginal) {
		this.nomFichierOriginal = nomFichierOriginal;
	}

	public String getProfilPaliers() {
		return profilPaliers;
	}

	public void setProfilPaliers(String profilPaliers) {
		this.profilPaliers = profilPaliers;
	}

}
