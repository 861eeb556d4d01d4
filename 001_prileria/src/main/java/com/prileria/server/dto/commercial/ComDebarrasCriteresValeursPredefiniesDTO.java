/*
 * Leaf of the criteria tree: one valeur string with its ordre and fkChamp. All fields are nullable
 * and unchecked, and ordre does not reorder anything by itself.
 */
package com.prileria.server.dto.commercial;

/**
 * Valeur prédéfinie d'un champ de critère.
 */
public class ComDebarrasCriteresValeursPredefiniesDTO {

	private Integer fkChamp;
	private Integer id;
	private Integer ordre;
	private String valeur;

	public Integer getFkChamp() {
		return fkChamp;
	}

	public void setFkChamp(Integer fkChamp) {
		this.fkChamp = fkChamp;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrdre() {
		return ordre;
	}

	public void setOrdre(Integer ordre) {
		this.ordre = ordre;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

}
