/*
 * Full data of one débarras devis: client and site address, dates, status flags, pricing amounts
 * and three child lists (criteria answers, lines and extra services). It can also carry a whole
 * client to create (clientACreer) and the conditions générales object inline, next to the plain
 * Integer references. No field is computed from another here, so total, montantPrestaSup,
 * montantTotalDouilles and volume are stored exactly as set, and whatever fills them must keep
 * them consistent. Every field starts null except the three lists, which start empty.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Devis de débarras.
 */
public class ComDebarrasDevisDTO {

	/**
	 * Site address for this devis, stored separately from the address fields of ComClientDTO. The
	 * two are not synchronised here.
	 */
	private String adresse;
	private String adresseComplement;
	/**
	 * Boxed Boolean, so null, true and false are three distinct states. Unboxing it into a boolean
	 * throws NullPointerException when it is unset.
	 */
	private Boolean autorisationVoirie;
	private String autorisationVoirieDetails;
	private Boolean avecDetail;
	/**
	 * Nested client alongside fkClient. Both can be set at once, and the class does not reconcile
	 * them.
	 */
	private ComClientDTO clientACreer;
	private String codePostal;
	/**
	 * Holds the whole conditions object rather than only an Integer reference, so a devis instance
	 * carries the full contenu text with it.
	 */
	private ComConditionsGeneralesDTO conditionsGenerales;
	private String conditionsIntervention;
	private String conditionsReglement;
	/**
	 * Three LocalDateTime values with no zone. No ordering between dateRedaction, dateDevis and
	 * dateEnvoi is checked.
	 */
	private LocalDateTime dateDevis;
	private LocalDateTime dateEnvoi;
	private LocalDateTime dateRedaction;
	/**
	 * Status flags are independent Booleans. Combinations such as facture true with devisSigne
	 * false are not rejected here.
	 */
	private Boolean devisInter;
	private Boolean devisSigne;
	private Boolean facture;
	/**
	 * Plain String; this class does not read or check whatever it names.
	 */
	private String fichier;
	private Integer fkClient;
	private Integer fkEntreprise;
	private Integer fkMandataire;
	private Integer fkPhoneDevis;
	private Integer fkPlanningDevis;
	/**
	 * fkSalarie and fkUtilisateur are separate Integer fields. Both can be set, and neither is
	 * derived from the other.
	 */
	private Integer fkSalarie;
	private Integer fkUtilisateur;
	/**
	 * The low and high bounds are separate BigDecimal values. Nothing checks that fourchetteBasse
	 * is at most fourchetteHaute.
	 */
	private BigDecimal fourchetteBasse;
	private BigDecimal fourchetteHaute;
	private Integer id;
	private String identiteClient;
	private String infosReglements;
	/**
	 * The three lists start empty, so their getters never return null unless a setter was given
	 * null. The getters return the live list, so adding through getListeLignes() changes this
	 * devis.
	 */
	private List<ComDebarrasDevisCritereDTO> listeCriteres = new ArrayList<>();
	private List<ComDebarrasDevisLigneDTO> listeLignes = new ArrayList<>();
	private List<ComDebarrasDevisPrestaSupDTO> listePrestationsSupplementaires = new ArrayList<>();
	private String materielNecessaire;
	/**
	 * A stored amount, not summed from listePrestationsSupplementaires. If the items change, the
	 * caller must update this too or the two disagree.
	 */
	private BigDecimal montantPrestaSup;
	/**
	 * Set independently of nombreDouilles and tarifParDouille; changing either of those leaves
	 * this value as it was.
	 */
	private BigDecimal montantTotalDouilles;
	/**
	 * Boxed Integer count, null when unset rather than 0.
	 */
	private Integer nombreDouilles;
	/**
	 * Held as a String, so any numbering format is kept as given, including leading zeros.
	 */
	private String numero;
	private String remarques;
	/**
	 * Separate from remarques. The class treats both as plain text with no link between them.
	 */
	private String remarquesPersonnelles;
	/**
	 * Discount amounts are BigDecimal. BigDecimal.equals compares scale, so 10.0 and 10.00 are
	 * unequal, while compareTo returns 0 for them.
	 */
	private BigDecimal remise;
	private BigDecimal remiseMandataireCoutMetreCube;
	private BigDecimal remiseMandataireFixe;
	/**
	 * Rates use BigDecimal, so a decimal value such as 0.10 is held exactly, unlike with double.
	 */
	private BigDecimal tarifAuCube;
	private BigDecimal tarifParDouille;
	/**
	 * Not recomputed from the lines, volume, rates or discounts; the getter returns whatever value
	 * was last set.
	 */
	private BigDecimal total;
	private BigDecimal valeur;
	/**
	 * Boxed Boolean like the other flags; null is possible and distinct from false.
	 */
	private Boolean valide;
	private String ville;
	/**
	 * Nullable BigDecimal; nothing here ties it to tarifAuCube or total.
	 */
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

	public Boolean getAvecDetail() {
		return avecDetail;
	}

	public void setAvecDetail(Boolean avecDetail) {
		this.avecDetail = avecDetail;
	}

	public ComClientDTO getClientACreer() {
		return clientACreer;
	}

	public void setClientACreer(ComClientDTO clientACreer) {
		this.clientACreer = clientACreer;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public ComConditionsGeneralesDTO getConditionsGenerales() {
		return conditionsGenerales;
	}

	public void setConditionsGenerales(ComConditionsGeneralesDTO conditionsGenerales) {
		this.conditionsGenerales = conditionsGenerales;
	}

	public String getConditionsIntervention() {
		return conditionsIntervention;
	}

	public void setConditionsIntervention(String conditionsIntervention) {
		this.conditionsIntervention = conditionsIntervention;
	}

	public String getConditionsReglement() {
		return conditionsReglement;
	}

	public void setConditionsReglement(String conditionsReglement) {
		this.conditionsReglement = conditionsReglement;
	}

	public LocalDateTime getDateDevis() {
		return dateDevis;
	}

	public void setDateDevis(LocalDateTime dateDevis) {
		this.dateDevis = dateDevis;
	}

	public LocalDateTime getDateEnvoi() {
		return dateEnvoi;
	}

	public void setDateEnvoi(LocalDateTime dateEnvoi) {
		this.dateEnvoi = dateEnvoi;
	}

	public LocalDateTime getDateRedaction() {
		return dateRedaction;
	}

	public void setDateRedaction(LocalDateTime dateRedaction) {
		this.dateRedaction = dateRedaction;
	}

	public Boolean getDevisInter() {
		return devisInter;
	}

	public void setDevisInter(Boolean devisInter) {
		this.devisInter = devisInter;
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

	public String getFichier() {
		return fichier;
	}

	public void setFichier(String fichier) {
		this.fichier = fichier;
	}

	public Integer getFkClient() {
		return fkClient;
	}

	public void setFkClient(Integer fkClient) {
		this.fkClient = fkClient;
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

	public Integer getFkPhoneDevis() {
		return fkPhoneDevis;
	}

	public void setFkPhoneDevis(Integer fkPhoneDevis) {
		this.fkPhoneDevis = fkPhoneDevis;
	}

	public Integer getFkPlanningDevis() {
		return fkPlanningDevis;
	}

	public void setFkPlanningDevis(Integer fkPlanningDevis) {
		this.fkPlanningDevis = fkPlanningDevis;
	}

	public Integer getFkSalarie() {
		return fkSalarie;
	}

	public void setFkSalarie(Integer fkSalarie) {
		this.fkSalarie = fkSalarie;
	}

	public Integer getFkUtilisateur() {
		return fkUtilisateur;
	}

	public void setFkUtilisateur(Integer fkUtilisateur) {
		this.fkUtilisateur = fkUtilisateur;
	}

	public BigDecimal getFourchetteBasse() {
		return fourchetteBasse;
	}

	public void setFourchetteBasse(BigDecimal fourchetteBasse) {
		this.fourchetteBasse = fourchetteBasse;
	}

	public BigDecimal getFourchetteHaute() {
		return fourchetteHaute;
	}

	public void setFourchetteHaute(BigDecimal fourchetteHaute) {
		this.fourchetteHaute = fourchetteHaute;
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

	public String getInfosReglements() {
		return infosReglements;
	}

	public void setInfosReglements(String infosReglements) {
		this.infosReglements = infosReglements;
	}

	public List<ComDebarrasDevisCritereDTO> getListeCriteres() {
		return listeCriteres;
	}

	public void setListeCriteres(List<ComDebarrasDevisCritereDTO> listeCriteres) {
		this.listeCriteres = listeCriteres;
	}

	public List<ComDebarrasDevisLigneDTO> getListeLignes() {
		return listeLignes;
	}

	/**
	 * Replaces the reference without copying. Passing null makes later getListeLignes() calls
	 * return null.
	 */
	public void setListeLignes(List<ComDebarrasDevisLigneDTO> listeLignes) {
		this.listeLignes = listeLignes;
	}

	public List<ComDebarrasDevisPrestaSupDTO> getListePrestationsSupplementaires() {
		return listePrestationsSupplementaires;
	}

	public void setListePrestationsSupplementaires(List<ComDebarrasDevisPrestaSupDTO> listePrestationsSupplementaires) {
		this.listePrestationsSupplementaires = listePrestationsSupplementaires;
	}

	public String getMaterielNecessaire() {
		return materielNecessaire;
	}

	public void setMaterielNecessaire(String materielNecessaire) {
		this.materielNecessaire = materielNecessaire;
	}

	public BigDecimal getMontantPrestaSup() {
		return montantPrestaSup;
	}

	public void setMontantPrestaSup(BigDecimal montantPrestaSup) {
		this.montantPrestaSup = montantPrestaSup;
	}

	public BigDecimal getMontantTotalDouilles() {
		return montantTotalDouilles;
	}

	public void setMontantTotalDouilles(BigDecimal montantTotalDouilles) {
		this.montantTotalDouilles = montantTotalDouilles;
	}

	public Integer getNombreDouilles() {
		return nombreDouilles;
	}

	public void setNombreDouilles(Integer nombreDouilles) {
		this.nombreDouilles = nombreDouilles;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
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

	public BigDecimal getRemiseMandataireCoutMetreCube() {
		return remiseMandataireCoutMetreCube;
	}

	public void setRemiseMandataireCoutMetreCube(BigDecimal remiseMandataireCoutMetreCube) {
		this.remiseMandataireCoutMetreCube = remiseMandataireCoutMetreCube;
	}

	public BigDecimal getRemiseMandataireFixe() {
		return remiseMandataireFixe;
	}

	public void setRemiseMandataireFixe(BigDecimal remiseMandataireFixe) {
		this.remiseMandataireFixe = remiseMandataireFixe;
	}

	public BigDecimal getTarifAuCube() {
		return tarifAuCube;
	}

	public void setTarifAuCube(BigDecimal tarifAuCube) {
		this.tarifAuCube = tarifAuCube;
	}

	public BigDecimal getTarifParDouille() {
		return tarifParDouille;
	}

	public void setTarifParDouille(BigDecimal tarifParDouille) {
		this.tarifParDouille = tarifParDouille;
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
