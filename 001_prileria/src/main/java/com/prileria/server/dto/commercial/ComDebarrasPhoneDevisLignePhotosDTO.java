/*
 * Describes one photo of a phone quote line by its file name, its owning line reference and its
 * id, through direct accessors.
 */
package com.prileria.server.dto.commercial;

/**
 * Photo d'une ligne de devis saisi depuis le téléphone.
 */
public class ComDebarrasPhoneDevisLignePhotosDTO {

	/**
	 * A bare file name string, unlike the urlPhoto of ComDebarrasDevisLignePhotoDTO; no path or
	 * format is checked.
	 */
	private String fileName;
	private Integer fkDebarrasPhoneDevisLigne;
	private Integer id;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Integer getFkDebarrasPhoneDevisLigne() {
		return fkDebarrasPhoneDevisLigne;
	}

	public void setFkDebarrasPhoneDevisLigne(Integer fkDebarrasPhoneDevisLigne) {
		this.fkDebarrasPhoneDevisLigne = fkDebarrasPhoneDevisLigne;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
