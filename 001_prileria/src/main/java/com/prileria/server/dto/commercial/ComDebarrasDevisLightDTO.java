/*
 * Reduced listing form of a débarras devis: address, client identity, status flags and totals,
 * with intervention slots held as IntervalleLocalDateTimeDTO intervals. It adds numeroFacture and
 * totalReajuste, which the full ComDebarrasDevisDTO lacks, and has none of its child lists or
 * pricing detail. Some field names differ from the full DTO (complement versus adresseComplement,
 * infosReglement versus infosReglements), so copying between them by matching property names
 * leaves those fields unset.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;

/**
 * Vue allégée d'un devis de débarras.
 */
public class ComDebarrasDevisLightDTO {

	private String adresse;
	private String codePostal;
	private String complement;
	private LocalDateTime dateDevis;
	/**
	 * Starts empty and is returned live; the setter stores the given list without copying.
	 */
	private List<IntervalleLocalDateTimeDTO> datesInterventions = new ArrayList<>();
	/**
	 * Status flags are boxed Booleans that may be null. They are stored independently, and no
	 * combination is rejected.
	 */
	private Boolean devisSigne;
	private Boolean facture;
	private Integer fkClient;
	private Integer fkSalarie;
	private Integer id;
	private String identiteClient;
	private String infosReglement;
	private String numero;
	/**
	 * A String, null when unset; nothing here ties it to the facture flag.
	 */
	private String numeroFacture;
	/**
	 * total and totalReajuste are separate stored values. Neither is computed from the other, or
	 * from volume and valeur.
	 */
	private BigDecimal total;
	private BigDecimal totalReajuste;
	private BigDecimal valeur;
	private Boolean valide;
	private String ville;
	/**
	 * Nullable BigDecimal. BigDecimal.equals compares scale, so compare volumes with compareTo.
	 */
	private BigDecimal volume;

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public LocalDateTime getDateDevis() {
		return dateDevis;
	}

	public void setDateDevis(LocalDateTime dateDevis) {
		this.dateDevis = dateDevis;
	}

	public List<IntervalleLocalDateTimeDTO> getDatesInterventions() {
		return datesInterventions;
	}

	public void setDatesInterventions(List<IntervalleLocalDateTimeDTO> datesInterventions) {
		this.datesInterventions = datesInterventions;
	}

	public Boolean getDevisSigne() {
		return devisSigne;
	}

	public void setDevisSigne(Boolean devisSigne) {
		this.devisSigne = devisSigne;
	}

	public Boolean getFacture() {
		return facture;
	}

	public void setFacture(Boolean facture) {
		this.facture = facture;
	}

	public Integer getFkClient() {
		return fkClient;
	}

	public void setFkClient(Integer fkClient) {
		this.fkClient = fkClient;
	}

	public Integer getFkSalarie() {
		return fkSalarie;
	}

	public void setFkSalarie(Integer fkSalarie) {
		this.fkSalarie = fkSalarie;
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

	public String getInfosReglement() {
		return infosReglement;
	}

	public void setInfosReglement(String infosReglement) {
		this.infosReglement = infosReglement;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNumeroFacture() {
		return numeroFacture;
	}

	public void setNumeroFacture(String numeroFacture) {
		this.numeroFacture = numeroFacture;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getTotalReajuste() {
		return totalReajuste;
	}

	public void setTotalReajuste(BigDecimal totalReajuste) {
		this.totalReajuste = totalReajuste;
	}

	public BigDecimal getValeur() {
		return valeur;
	}

	public void setValeur(BigDecimal valeur) {
		this.valeur = valeur;
	}

	public Boolean getValide() {
		return valide;
	}

	public void setValide(Boolean valide) {
		this.valide = valide;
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
