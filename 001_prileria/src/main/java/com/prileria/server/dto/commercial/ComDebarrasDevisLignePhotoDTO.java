/*
 * Holds one photo of a quote line as a line reference, its own id and a URL string, each read and
 * written directly.
 */
package com.prileria.server.dto.commercial;

/**
 * Photo d'une ligne de devis.
 */
public class ComDebarrasDevisLignePhotoDTO {

	/**
	 * Null until set; nothing here checks it against an existing line.
	 */
	private Integer fkLineDevis;
	private Integer id;
	private String urlPhoto;

	public Integer getFkLineDevis() {
		return fkLineDevis;
	}

	public void setFkLineDevis(Integer fkLineDevis) {
		this.fkLineDevis = fkLineDevis;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUrlPhoto() {
		return urlPhoto;
	}

	public void setUrlPhoto(String urlPhoto) {
		this.urlPhoto = urlPhoto;
	}

}
