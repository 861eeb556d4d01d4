/*
 * Holds a whole quote entered from the phone: header values, a nested ComDebarrasPhoneClientDTO,
 * and three child lists of criteria, lines and extra services. The lists start empty and the
 * client starts null, so a fresh object can be iterated without null checks but needs a client
 * before client fields are read through it. The inputs coutAuMetreCube, nbDouilles,
 * tarifParDouilles, montantLuminaires and remise sit beside the stored results volume, valeur and
 * total. No method derives one from the others, so changing an input never refreshes a total.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Devis saisi depuis le téléphone.
 */
public class ComDebarrasPhoneDevisDTO {

	/**
	 * Boxed Boolean with three states: true, false, and null when never set; unboxing a null into
	 * a boolean throws NullPointerException.
	 */
	private Boolean autorisationVoirie;
	private String autorisationVoirieDetails;
	private BigDecimal coutAuMetreCube;
	private LocalDateTime dateDevis;
	/**
	 * Can be null like autorisationVoirie; Boolean.TRUE.equals(getDevisTraite()) treats null as
	 * false without throwing.
	 */
	private Boolean devisTraite;
	private Integer fkEntreprise;
	private Integer fkMandataire;
	private Integer fkPlanningDevis;
	private Integer fkUtilisateur;
	private Integer id;
	/**
	 * The three lists start as empty ArrayLists; their setters replace the reference without
	 * copying, so a list passed in stays shared with the caller.
	 */
	private List<ComDebarrasPhoneDevisCritereDTO> listeCriteres = new ArrayList<>();
	private List<ComDebarrasPhoneDevisLigneDTO> listeLignes = new ArrayList<>();
	private List<ComDebarrasPhoneDevisPrestaSupDTO> listePrestaSup = new ArrayList<>();
	private String materielNecessaire;
	private BigDecimal montantLuminaires;
	private Integer nbDouilles;
	/**
	 * Starts null, unlike the lists, so reading client fields through getPhoneClient on a fresh
	 * object throws unless it was set first.
	 */
	private ComDebarrasPhoneClientDTO phoneClient;
	private String remarques;
	private String remarquesPersonnelles;
	/**
	 * Only a BigDecimal is stored here; nothing in the class applies it to valeur or total.
	 */
	private BigDecimal remise;
	private BigDecimal tarifParDouilles;
	/**
	 * Stored as given: setting volume to 10 and coutAuMetreCube to 25 leaves total unchanged,
	 * because no setter recomputes it.
	 */
	private BigDecimal total;
	private BigDecimal valeur;
	private BigDecimal volume;

	public Boolean getAutorisationVoirie() {
		return autorisationVoirie;
	}

	public void setAutorisationVoirie(Boolean autorisationVoirie) {
		this.autorisationVoirie = autorisationVoirie;
	}

	public String getAutorisationVoirieDetails() {
		return autorisationVoirieDetails;
	}

	public void setAutorisationVoirieDetails(String autorisationVoirieDetails) {
		this.autorisationVoirieDetails = autorisationVoirieDetails;
	}

	public BigDecimal getCoutAuMetreCube() {
		return coutAuMetreCube;
	}

	public void setCoutAuMetreCube(BigDecimal coutAuMetreCube) {
		this.coutAuMetreCube = coutAuMetreCube;
	}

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

	public Integer getFkEntreprise() {
		return fkEntreprise;
	}

	public void setFkEntreprise(Integer fkEntreprise) {
		this.fkEntreprise = fkEntreprise;
	}

	public Integer getFkMandataire() {
		return fkMandataire;
	}

	public void setFkMandataire(Integer fkMandataire) {
		this.fkMandataire = fkMandataire;
	}

	public Integer getFkPlanningDevis() {
		return fkPlanningDevis;
	}

	public void setFkPlanningDevis(Integer fkPlanningDevis) {
		this.fkPlanningDevis = fkPlanningDevis;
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

	/**
	 * Returns the live list; changes made through it are seen by this object.
	 */
	public List<ComDebarrasPhoneDevisCritereDTO> getListeCriteres() {
		return listeCriteres;
	}

	public void setListeCriteres(List<ComDebarrasPhoneDevisCritereDTO> listeCriteres) {
		this.listeCriteres = listeCriteres;
	}

	public List<ComDebarrasPhoneDevisLigneDTO> getListeLignes() {
		return listeLignes;
	}

	public void setListeLignes(List<ComDebarrasPhoneDevisLigneDTO> listeLignes) {
		this.listeLignes = listeLignes;
	}

	public List<ComDebarrasPhoneDevisPrestaSupDTO> getListePrestaSup() {
		return listePrestaSup;
	}

	public void setListePrestaSup(List<ComDebarrasPhoneDevisPrestaSupDTO> listePrestaSup) {
		this.listePrestaSup = listePrestaSup;
	}

	public String getMaterielNecessaire() {
		return materielNecessaire;
	}

	public void setMaterielNecessaire(String materielNecessaire) {
		this.materielNecessaire = materielNecessaire;
	}

	public BigDecimal getMontantLuminaires() {
		return montantLuminaires;
	}

	public void setMontantLuminaires(BigDecimal montantLuminaires) {
		this.montantLuminaires = montantLuminaires;
	}

	public Integer getNbDouilles() {
		return nbDouilles;
	}

	public void setNbDouilles(Integer nbDouilles) {
		this.nbDouilles = nbDouilles;
	}

	public ComDebarrasPhoneClientDTO getPhoneClient() {
		return phoneClient;
	}

	public void setPhoneClient(ComDebarrasPhoneClientDTO phoneClient) {
		this.phoneClient = phoneClient;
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

	public BigDecimal getRemise() {
		return remise;
	}

	public void setRemise(BigDecimal remise) {
		this.remise = remise;
	}

	public BigDecimal getTarifParDouilles() {
		return tarifParDouilles;
	}

	public void setTarifParDouilles(BigDecimal tarifParDouilles) {
		this.tarifParDouilles = tarifParDouilles;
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
