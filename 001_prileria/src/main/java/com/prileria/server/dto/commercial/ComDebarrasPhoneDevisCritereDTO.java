/*
 * Stores one criterion answer for a phone quote as a criterion field reference, a predefined value
 * reference and a custom text, each with direct accessors.
 */
package com.prileria.server.dto.commercial;

/**
 * Valeur d'un champ de critère pour un devis saisi depuis le téléphone.
 */
public class ComDebarrasPhoneDevisCritereDTO {

	private Integer fkCritereChamp;
	/**
	 * Both this reference and valeurPersonnalisee can be set, or both null, at the same time;
	 * nothing here makes them exclusive, so readers must decide which one wins.
	 */
	private Integer fkValeurPredefinie;
	private Integer id;
	private String valeurPersonnalisee;

	public Integer getFkCritereChamp() {
		return fkCritereChamp;
	}

	public void setFkCritereChamp(Integer fkCritereChamp) {
		this.fkCritereChamp = fkCritereChamp;
	}

	public Integer getFkValeurPredefinie() {
		return fkValeurPredefinie;
	}

	public void setFkValeurPredefinie(Integer fkValeurPredefinie) {
		this.fkValeurPredefinie = fkValeurPredefinie;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getValeurPersonnalisee() {
		return valeurPersonnalisee;
	}

	public void setValeurPersonnalisee(String valeurPersonnalisee) {
		this.valeurPersonnalisee = valeurPersonnalisee;
	}

}
