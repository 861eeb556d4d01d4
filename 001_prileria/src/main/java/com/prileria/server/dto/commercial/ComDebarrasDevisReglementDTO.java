/*
 * Records one payment against a quote: when it happened, how it was paid and for how much, with
 * plain accessors and no checks.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Règlement d'un devis.
 */
public class ComDebarrasDevisReglementDTO {

	/**
	 * LocalDateTime carries no time zone or offset, so the same value read in another zone names a
	 * different instant.
	 */
	private LocalDateTime dateReglement;
	private Integer fkDevis;
	private Integer id;
	/**
	 * Free text; no set of allowed modes is enforced here.
	 */
	private String mode;
	private BigDecimal montant;

	public LocalDateTime getDateReglement() {
		return dateReglement;
	}

	public void setDateReglement(LocalDateTime dateReglement) {
		this.dateReglement = dateReglement;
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

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public BigDecimal getMontant() {
		return montant;
	}

	public void setMontant(BigDecimal montant) {
		this.montant = montant;
	}

}
