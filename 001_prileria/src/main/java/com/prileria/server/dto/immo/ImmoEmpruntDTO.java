/*
 * Describes a property loan by its montant, rates, duree, fees, apportPersonnel and dateDebut,
 * plus a coutEmprunt amount, an empruntValide flag and the list of ImmoEmpruntMensualiteDTO rows
 * forming its schedule. Nothing here computes any of these values; the object only carries what
 * callers set, and every field but the list starts null.
 */
package com.prileria.server.dto.immo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Emprunt immobilier et son tableau d'amortissement.
 */
public class ImmoEmpruntDTO {

	/**
	 * All money and rate fields are BigDecimal, so exact decimal arithmetic is possible; use
	 * compareTo rather than equals, because equals treats 1.5 and 1.50 as different.
	 */
	private BigDecimal apportPersonnel;
	private BigDecimal coutEmprunt;
	private LocalDate dateDebut;
	/**
	 * duree is an Integer with no unit or range enforced here, and it may be null.
	 */
	private Integer duree;
	/**
	 * empruntValide is a Boolean wrapper, so it may be null as well as true or false.
	 */
	private Boolean empruntValide;
	private BigDecimal fraisCourtage;
	private BigDecimal fraisDossier;
	private BigDecimal fraisGarantie;
	private Integer id;
	/**
	 * Starts as an empty list; getListeMensualite returns this same list, so adding rows through
	 * it mutates this object, and setListeMensualite replaces it with the caller's list, which may
	 * be null.
	 */
	private List<ImmoEmpruntMensualiteDTO> listeMensualite = new ArrayList<>();
	private BigDecimal montant;
	private String nom;
	private BigDecimal tauxAssurance;
	private BigDecimal tauxNominal;

	public BigDecimal getApportPersonnel() {
		return apportPersonnel;
	}

	public void setApportPersonnel(BigDecimal apportPersonnel) {
		this.apportPersonnel = apportPersonnel;
	}

	public BigDecimal getCoutEmprunt() {
		return coutEmprunt;
	}

	public void setCoutEmprunt(BigDecimal coutEmprunt) {
		this.coutEmprunt = coutEmprunt;
	}

	public LocalDate getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(LocalDate dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Integer getDuree() {
		return duree;
	}

	public void setDuree(Integer duree) {
		this.duree = duree;
	}

	public Boolean getEmpruntValide() {
		return empruntValide;
	}

	public void setEmpruntValide(Boolean empruntValide) {
		this.empruntValide = empruntValide;
	}

	public BigDecimal getFraisCourtage() {
		return fraisCourtage;
	}

	public void setFraisCourtage(BigDecimal fraisCourtage) {
		this.fraisCourtage = fraisCourtage;
	}

	public BigDecimal getFraisDossier() {
		return fraisDossier;
	}

	public void setFraisDossier(BigDecimal fraisDossier) {
		this.fraisDossier = fraisDossier;
	}

	public BigDecimal getFraisGarantie() {
		return fraisGarantie;
	}

	public void setFraisGarantie(BigDecimal fraisGarantie) {
		this.fraisGarantie = fraisGarantie;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<ImmoEmpruntMensualiteDTO> getListeMensualite() {
		return listeMensualite;
	}

	public void setListeMensualite(List<ImmoEmpruntMensualiteDTO> listeMensualite) {
		this.listeMensualite = listeMensualite;
	}

	public BigDecimal getMontant() {
		return montant;
	}

	public void setMontant(BigDecimal montant) {
		this.montant = montant;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public BigDecimal getTauxAssurance() {
		return tauxAssurance;
	}

	public void setTauxAssurance(BigDecimal tauxAssurance) {
		this.tauxAssurance = tauxAssurance;
	}

	public BigDecimal getTauxNominal() {
		return tauxNominal;
	}

	public void setTauxNominal(BigDecimal tauxNominal) {
		this.tauxNominal = tauxNominal;
	}

}
