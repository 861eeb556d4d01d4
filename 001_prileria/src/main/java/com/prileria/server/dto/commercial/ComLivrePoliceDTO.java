/*
 * Holds one entry of the livre de police register. It records a purchase date, the item
 * designation and price, the payment mode, the seller and the seller's identity document, and a
 * classification decision. Each value is stored and returned as given, and nothing checks that
 * required entries are filled.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Entrée du livre de police.
 */
public class ComLivrePoliceDTO {

	/**
	 * LocalDateTime has no zone, so it records wall-clock time only.
	 */
	private LocalDateTime dateAchat;
	private String decisionClassement;
	private String designation;
	private Integer id;
	private String modeReglement;
	/**
	 * Free text whose format is not checked.
	 */
	private String pieceIdentiteVendeur;
	/**
	 * BigDecimal keeps the price exact; no scale or sign rule applies.
	 */
	private BigDecimal prixAchat;
	private String vendeur;

	public LocalDateTime getDateAchat() {
		return dateAchat;
	}

	public void setDateAchat(LocalDateTime dateAchat) {
		this.dateAchat = dateAchat;
	}

	public String getDecisionClassement() {
		return decisionClassement;
	}

	public void setDecisionClassement(String decisionClassement) {
		this.decisionClassement = decisionClassement;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getModeReglement() {
		return modeReglement;
	}

	public void setModeReglement(String modeReglement) {
		this.modeReglement = modeReglement;
	}

	public String getPieceIdentiteVendeur() {
		return pieceIdentiteVendeur;
	}

	public void setPieceIdentiteVendeur(String pieceIdentiteVendeur) {
		this.pieceIdentiteVendeur = pieceIdentiteVendeur;
	}

	public BigDecimal getPrixAchat() {
		return prixAchat;
	}

	public void setPrixAchat(BigDecimal prixAchat) {
		this.prixAchat = prixAchat;
	}

	public String getVendeur() {
		return vendeur;
	}

	public void setVendeur(String vendeur) {
		this.vendeur = vendeur;
	}

}
