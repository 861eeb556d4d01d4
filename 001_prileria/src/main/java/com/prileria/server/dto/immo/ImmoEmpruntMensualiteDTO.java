/*
 * Describes one monthly instalment of a loan: its date, montant, montantAssurance and
 * montantInteret, a capitalRestant value and an id, all null until set.
 */
package com.prileria.server.dto.immo;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Mensualité d'un emprunt immobilier.
 */
public class ImmoEmpruntMensualiteDTO {

	/**
	 * All amounts are independent BigDecimal fields: nothing here ties montantAssurance or
	 * montantInteret to montant, and each may be null.
	 */
	private BigDecimal capitalRestant;
	/**
	 * date is a LocalDate with no time part, so two instalments on the same day carry equal dates.
	 */
	private LocalDate date;
	private Integer id;
	private BigDecimal montant;
	private BigDecimal montantAssurance;
	private BigDecimal montantInteret;

	public BigDecimal getCapitalRestant() {
		return capitalRestant;
	}

	public void setCapitalRestant(BigDecimal capitalRestant) {
		this.capitalRestant = capitalRestant;
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BigDecimal getMontant() {
		return montant;
	}

	public void setMontant(BigDecimal montant) {
		this.montant = montant;
	}

	public BigDecimal getMontantAssurance() {
		return montantAssurance;
	}

	public void setMontantAssurance(BigDecimal montantAssurance) {
		this.montantAssurance = montantAssurance;
	}

	public BigDecimal getMontantInteret() {
		return montantInteret;
	}

	public void setMontantInteret(BigDecimal montantInteret) {
		this.montantInteret = montantInteret;
	}

}
