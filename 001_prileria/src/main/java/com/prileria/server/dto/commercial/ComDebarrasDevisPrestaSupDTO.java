/*
 * Represents one extra service on a quote as a label and a BigDecimal amount, tied to the quote
 * through fkDevis; the accessors are direct field reads and writes.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;

/**
 * Prestation supplémentaire d'un devis.
 */
public class ComDebarrasDevisPrestaSupDTO {

	private Integer fkDevis;
	private Integer id;
	private String libelle;
	/**
	 * Any sign or scale is accepted, and the class computes no totals from it.
	 */
	private BigDecimal valeur;

	public Integer getFkDevis() {
		return fkDevis;
	}

	public void setFkDevis(Integer fkDevis) {
		this.fkDevis = fkDevis;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public BigDecimal getValeur() {
		return valeur;
	}

	public void setValeur(BigDecimal valeur) {
		this.valeur = valeur;
	}

}
