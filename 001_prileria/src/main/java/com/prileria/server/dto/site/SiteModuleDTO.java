/*
 * Mutable data holder for a site module: its place in the site through the site key, a parent
 * module and a template; its file paths and URL; its titles and image; content and schema
 * payloads; sitemap settings; publication status and dates; and two child lists of content
 * revisions and metadata. The class only stores values: setters copy the argument in without
 * checks, and getters return the stored references.
 */
package com.prileria.server.dto.site;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Module (page) d'un site.
 */
public class SiteModuleDTO {

	private String categorie;
	private String cheminFichierCible;
	/**
	 * These are three independent dates: creation, actual publication and scheduled publication.
	 * Nothing here keeps them in order or clears the scheduled date once datePublication is set.
	 */
	private LocalDateTime dateCreation;
	private LocalDateTime datePublication;
	private LocalDateTime datePublicationProgrammee;
	/**
	 * fichier and cheminFichierCible are separate strings, and neither is derived from the other.
	 */
	private String fichier;
	/**
	 * When set, fkModuleParent names another module's id; this class does not check that the id
	 * exists or belongs to the same fkSite.
	 */
	private Integer fkModuleParent;
	private Integer fkSite;
	private Integer fkTemplate;
	/**
	 * id and idProd are two separate Integer identifiers set independently, and nothing here links
	 * one to the other.
	 */
	private Integer id;
	private String identifiantMetier;
	private String identifiantPreview;
	private Integer idProd;
	private String imageAlt;
	private String imageUrl;
	/**
	 * Both lists start as empty ArrayLists, so a new module returns empty lists, not null. The
	 * getters return the live lists, so adding through them changes this object, while the setters
	 * replace the list reference and accept null.
	 */
	private List<SiteModuleContentDTO> listeContent = new ArrayList<>();
	private List<SiteModuleMetaDTO> listeMetas = new ArrayList<>();
	private String module;
	private String nom;
	/**
	 * payloadContenu and payloadSchemaOrg are opaque strings stored as given; nothing here parses
	 * or validates them.
	 */
	private String payloadContenu;
	private String payloadSchemaOrg;
	/**
	 * Boxed Boolean, so null is distinct from false, and unboxing a null value throws
	 * NullPointerException.
	 */
	private Boolean sitemapExclu;
	private String sitemapFrequence;
	/**
	 * BigDecimal with no range check. Its equals depends on scale, so "0.5" and "0.50" are not
	 * equal while compareTo gives 0 for them.
	 */
	private BigDecimal sitemapPriorite;
	private String statutPublication;
	private String titre;
	/**
	 * setTitre leaves titreNormalise unchanged, so code that edits one title must set the other as
	 * well to keep them consistent.
	 */
	private String titreNormalise;
	private String url;

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public String getCheminFichierCible() {
		return cheminFichierCible;
	}

	public void setCheminFichierCible(String cheminFichierCible) {
		this.cheminFichierCible = cheminFichierCible;
	}

	public LocalDateTime getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(LocalDateTime dateCreation) {
		this.dateCreation = dateCreation;
	}

	public LocalDateTime getDatePublication() {
		return datePublication;
	}

	public void setDatePublication(LocalDateTime datePublication) {
		this.datePublication = datePublication;
	}

	public LocalDateTime getDatePublicationProgrammee() {
		return datePublicationProgrammee;
	}

	public void setDatePublicationProgrammee(LocalDateTime datePublicationProgrammee) {
		this.datePublicationProgrammee = datePublicationProgrammee;
	}

	public String getFichier() {
		return fichier;
	}

	public void setFichier(String fichier) {
		this.fichier = fichier;
	}

	public Integer getFkModuleParent() {
		return fkModuleParent;
	}

	public void setFkModuleParent(Integer fkModuleParent) {
		this.fkModuleParent = fkModuleParent;
	}

	public Integer getFkSite() {
		return fkSite;
	}

	public void setFkSite(Integer fkSite) {
		this.fkSite = fkSite;
	}

	public Integer getFkTemplate() {
		return fkTemplate;
	}

	public void setFkTemplate(Integer fkTemplate) {
		this.fkTemplate = fkTemplate;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdentifiantMetier() {
		return identifiantMetier;
	}

	public void setIdentifiantMetier(String identifiantMetier) {
		this.identifiantMetier = identifiantMetier;
	}

	public String getIdentifiantPreview() {
		return identifiantPreview;
	}

	public void setIdentifiantPreview(String identifiantPreview) {
		this.identifiantPreview = identifiantPreview;
	}

	public Integer getIdProd() {
		return idProd;
	}

	public void setIdProd(Integer idProd) {
		this.idProd = idProd;
	}

	public String getImageAlt() {
		return imageAlt;
	}

	public void setImageAlt(String imageAlt) {
		this.imageAlt = imageAlt;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<SiteModuleContentDTO> getListeContent() {
		return listeContent;
	}

	public void setListeContent(List<SiteModuleContentDTO> listeContent) {
		this.listeContent = listeContent;
	}

	public List<SiteModuleMetaDTO> getListeMetas() {
		return listeMetas;
	}

	public void setListeMetas(List<SiteModuleMetaDTO> listeMetas) {
		this.listeMetas = listeMetas;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPayloadContenu() {
		return payloadContenu;
	}

	public void setPayloadContenu(String payloadContenu) {
		this.payloadContenu = payloadContenu;
	}

	public String getPayloadSchemaOrg() {
		return payloadSchemaOrg;
	}

	public void setPayloadSchemaOrg(String payloadSchemaOrg) {
		this.payloadSchemaOrg = payloadSchemaOrg;
	}

	public Boolean getSitemapExclu() {
		return sitemapExclu;
	}

	public void setSitemapExclu(Boolean sitemapExclu) {
		this.sitemapExclu = sitemapExclu;
	}

	public String getSitemapFrequence() {
		return sitemapFrequence;
	}

	public void setSitemapFrequence(String sitemapFrequence) {
		this.sitemapFrequence = sitemapFrequence;
	}

	public BigDecimal getSitemapPriorite() {
		return sitemapPriorite;
	}

	public void setSitemapPriorite(BigDecimal sitemapPriorite) {
		this.sitemapPriorite = sitemapPriorite;
	}

	public String getStatutPublication() {
		return statutPublication;
	}

	public void setStatutPublication(String statutPublication) {
		this.statutPublication = statutPublication;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getTitreNormalise() {
		return titreNormalise;
	}

	public void setTitreNormalise(String titreNormalise) {
		this.titreNormalise = titreNormalise;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
