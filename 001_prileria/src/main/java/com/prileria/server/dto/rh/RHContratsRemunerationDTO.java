/*
 * Mutable data holder for one pay record of a contract, with a start date and three BigDecimal
 * amounts.
 */
package com.prileria.server.dto.rh;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Rémunération d'un contrat.
 */
public class RHContratsRemunerationDTO {

	private LocalDateTime dateDebut;
	private Integer id;
	/**
	 * BigDecimal equality depends on scale: new BigDecimal("2.0").equals(new BigDecimal("2.00"))
	 * is false, so compare amounts with compareTo, which returns 0 for them.
	 */
	private BigDecimal remunerationBrut;
	private BigDecimal remunerationNet;
	/**
	 * The three amounts are stored independently, and nothing here derives one from another.
	 */
	private BigDecimal remunerationSuperBrut;

	public LocalDateTime getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(LocalDateTime dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BigDecimal getRemunerationBrut() {
		return remunerationBrut;
	}

	public void setRemunerationBrut(BigDecimal remunerationBrut) {
		this.remunerationBrut = remunerationBrut;
	}

	public BigDecimal getRemunerationNet() {
		return remunerationNet;
	}

	public void setRemunerationNet(BigDecimal remunerationNet) {
		this.remunerationNet = remunerationNet;
	}

	public BigDecimal getRemunerationSuperBrut() {
		return remunerationSuperBrut;
	}

	public void setRemunerationSuperBrut(BigDecimal remunerationSuperBrut) {
		this.remunerationSuperBrut = remunerationSuperBrut;
	}

}
