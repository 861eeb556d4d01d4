/*
 * Represents one extra service on a phone quote as a label and an amount, linked through
 * fkPhoneDevis rather than fkDevis.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;

/**
 * Prestation supplémentaire d'un devis saisi depuis le téléphone.
 */
public class ComDebarrasPhoneDevisPrestaSupDTO {

	private Integer fkPhoneDevis;
	private Integer id;
	private String libelle;
	/**
	 * An exact BigDecimal with no scale or sign rule; adding it into a total is not done here.
	 */
	private BigDecimal valeur;

	public Integer getFkPhoneDevis() {
		return fkPhoneDevis;
	}

	public void setFkPhoneDevis(Integer fkPhoneDevis) {
		this.fkPhoneDevis = fkPhoneDevis;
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
