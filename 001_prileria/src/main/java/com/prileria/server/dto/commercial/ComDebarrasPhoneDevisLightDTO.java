/*
 * Carries a reduced form of a phone quote: its date, processed flag, user reference, client and
 * the three stored amounts, without lines, criteria or extra services. Values are copied in and
 * out directly. It matches a full ComDebarrasPhoneDevisDTO only if whoever builds it copies the
 * same values.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Vue allégée d'un devis saisi depuis le téléphone.
 */
public class ComDebarrasPhoneDevisLightDTO {

	private LocalDateTime dateDevis;
	/**
	 * Boxed Boolean, so it can be null and throws if unboxed in that state.
	 */
	private Boolean devisTraite;
	private Integer fkUtilisateur;
	private Integer id;
	/**
	 * The setter keeps a reference, not a copy, so a client object shared with a full quote
	 * changes in both places.
	 */
	private ComDebarrasPhoneClientDTO phoneClient;
	private BigDecimal total;
	private BigDecimal valeur;
	private BigDecimal volume;

	public LocalDateTime getDateDevis() {
		return dateDevis;
	}

	public void setDateDevis(LocalDateTime dateDevis) {
		this.dateDevis = dateDevis;
	}

	public Boolean getDevisTraite() {
		return devisTraite;
	}

	public void setDevisTraite(Boolean devisTraite) {
		this.devisTraite = devisTraite;
	}

	public Integer getFkUtilisateur() {
		return fkUtilisateur;
	}

	public void setFkUtilisateur(Integer fkUtilisateur) {
		this.fkUtilisateur = fkUtilisateur;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ComDebarrasPhoneClientDTO getPhoneClient() {
		return phoneClient;
	}

	public void setPhoneClient(ComDebarrasPhoneClientDTO phoneClient) {
		this.phoneClient = phoneClient;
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

	public BigDecimal getVolume() {
		return volume;
	}

	public void setVolume(BigDecimal volume) {
		this.volume = volume;
	}

}
