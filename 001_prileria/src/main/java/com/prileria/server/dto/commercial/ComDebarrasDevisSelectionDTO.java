/*
 * Flattens a quote into the fields a caller needs to pick it for an intervention: address parts, a
 * client identity string, number, date, and the volume, valeur and total amounts. All fields start
 * null and the accessors copy values in and out directly. Nothing ties total to valeur or volume,
 * so whoever fills the object decides how they relate.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Devis proposé à la sélection pour une intervention.
 */
public class ComDebarrasDevisSelectionDTO {

	private String adresse;
	private String adresseComplement;
	/**
	 * Kept as a String so leading zeros survive; an Integer would turn 01000 into 1000.
	 */
	private String codePostal;
	private LocalDateTime dateDevis;
	private Integer id;
	/**
	 * A single preformatted string, not split into name parts as in ComDebarrasPhoneClientDTO.
	 */
	private String identiteClient;
	private String numero;
	/**
	 * Stored independently of valeur and volume; setting one never updates the others.
	 */
	private BigDecimal total;
	private BigDecimal valeur;
	private String ville;
	private BigDecimal volume;

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getAdresseComplement() {
		return adresseComplement;
	}

	public void setAdresseComplement(String adresseComplement) {
		this.adresseComplement = adresseComplement;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public LocalDateTime getDateDevis() {
		return dateDevis;
	}

	public void setDateDevis(LocalDateTime dateDevis) {
		this.dateDevis = dateDevis;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdentiteClient() {
		return identiteClient;
	}

	public void setIdentiteClient(String identiteClient) {
		this.identiteClient = identiteClient;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getValeur() {
		return valeur;
	}

	public void setValeur(BigDecimal valeur) {
		this.valeur = valeur;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

	public BigDecimal getVolume() {
		return volume;
	}

	public void setVolume(BigDecimal volume) {
		this.volume = volume;
	}

}
