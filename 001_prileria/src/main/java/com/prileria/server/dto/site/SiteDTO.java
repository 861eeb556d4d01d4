/*
 * Mutable data holder for a site: its name, its path, a server key, transfer credentials, a nested
 * database holder and a list of module holders.
 */
package com.prileria.server.dto.site;

import java.util.ArrayList;
import java.util.List;

/**
 * Site.
 */
public class SiteDTO {

	private String absolutePath;
	private SiteDatabaseDTO database;
	private Integer fkServeur;
	private Integer id;
	/**
	 * Starts as an empty ArrayList, so a new object returns an empty list rather than null. The
	 * getter returns the live list, so adding to it changes this object, and setListeModules can
	 * replace it with null.
	 */
	private List<SiteModuleDTO> listeModules = new ArrayList<>();
	private String nom;
	/**
	 * Kept as a plain String and returned as is.
	 */
	private String scpPassword;
	private String scpUsername;

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public SiteDatabaseDTO getDatabase() {
		return database;
	}

	public void setDatabase(SiteDatabaseDTO database) {
		this.database = database;
	}

	public Integer getFkServeur() {
		return fkServeur;
	}

	public void setFkServeur(Integer fkServeur) {
		this.fkServeur = fkServeur;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<SiteModuleDTO> getListeModules() {
		return listeModules;
	}

	public void setListeModules(List<SiteModuleDTO> listeModules) {
		this.listeModules = listeModules;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getScpPassword() {
		return scpPassword;
	}

	public void setScpPassword(String scpPassword) {
		this.scpPassword = scpPassword;
	}

	public String getScpUsername() {
		return scpUsername;
	}

	public void setScpUsername(String scpUsername) {
		this.scpUsername = scpUsername;
	}

}
