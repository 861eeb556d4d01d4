/*
 * Carries one line of a debarras quote as plain mutable state: text fields, BigDecimal quantities
 * and amounts, boxed Integer references, and a list of ComDebarrasDevisLignePhotoDTO children.
 * Every accessor reads or writes one field directly, with no validation, conversion or computed
 * value, so callers may set fields in any order. Every field except the photo list starts out
 * null. No equals or hashCode is declared, so two instances compare by identity.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Ligne d'un devis de débarras.
 */
public class ComDebarrasDevisLigneDTO {

	private String designation;
	/**
	 * BigDecimal keeps durations, rates and amounts exact; nothing here fixes a scale, rounds, or
	 * rejects negative values.
	 */
	private BigDecimal dureeEstimee;
	private String etage;
	/**
	 * Boxed Integer, so an unset reference stays null instead of defaulting to 0.
	 */
	private Integer fkDevis;
	private Integer id;
	/**
	 * Starts as an empty ArrayList, so getListePhotos never returns null on a fresh instance;
	 * setListePhotos stores the caller's list reference as it is, and passing null there makes the
	 * getter return null.
	 */
	private List<ComDebarrasDevisLignePhotoDTO> listePhotos = new ArrayList<>();
	private Integer nbLuminaires;
	private Integer numeroLigne;
	private String piece;
	private String remarques;
	private String remarquesPersonnelles;
	private BigDecimal tarifLuminaires;
	private BigDecimal valeur;
	private BigDecimal volume;

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public BigDecimal getDureeEstimee() {
		return dureeEstimee;
	}

	public void setDureeEstimee(BigDecimal dureeEstimee) {
		this.dureeEstimee = dureeEstimee;
	}

	public String getEtage() {
		return etage;
	}

	public void setEtage(String etage) {
		this.etage = etage;
	}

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

	/**
	 * Returns the live list, so adding or removing elements through it changes this line's photos.
	 */
	public List<ComDebarrasDevisLignePhotoDTO> getListePhotos() {
		return listePhotos;
	}

	public void setListePhotos(List<ComDebarrasDevisLignePhotoDTO> listePhotos) {
		this.listePhotos = listePhotos;
	}

	public Integer getNbLuminaires() {
		return nbLuminaires;
	}

	public void setNbLuminaires(Integer nbLuminaires) {
		this.nbLuminaires = nbLuminaires;
	}

	public Integer getNumeroLigne() {
		return numeroLigne;
	}

	public void setNumeroLigne(Integer numeroLigne) {
		this.numeroLigne = numeroLigne;
	}

	public String getPiece() {
		return piece;
	}

	public void setPiece(String piece) {
		this.piece = piece;
	}

	public String getRemarques() {
		return remarques;
	}

	public void setRemarques(String remarques) {
		this.remarques = remarques;
	}

	public String getRemarquesPersonnelles() {
		return remarquesPersonnelles;
	}

	public void setRemarquesPersonnelles(String remarquesPersonnelles) {
		this.remarquesPersonnelles = remarquesPersonnelles;
	}

	public BigDecimal getTarifLuminaires() {
		return tarifLuminaires;
	}

	public void setTarifLuminaires(BigDecimal tarifLuminaires) {
		this.tarifLuminaires = tarifLuminaires;
	}

	public BigDecimal getValeur() {
		return valeur;
	}

	public void setValeur(BigDecimal valeur) {
		this.valeur = valeur;
	}

	public BigDecimal getVolume() {
		return volume;
	}

	public void setVolume(BigDecimal volume) {
		this.volume = volume;
	}

}
