/*
 * Plain bean for a menu group of modules. It carries its modules as nested BaseModuleDTO objects,
 * along with a name, a description, a display order and an expanded flag.
 */
package com.prileria.server.dto.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Groupe de modules du menu.
 */
public class BaseGroupeModuleDTO {

	private String description;
	/**
	 * Boolean wrapper: null means unset, which is distinct from false.
	 */
	private Boolean expanded;
	private Integer id;
	/**
	 * Starts empty; the setter keeps the caller's list reference without copying it.
	 */
	private List<BaseModuleDTO> listeModules = new ArrayList<>();
	private String nom;
	private Integer ordre;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getExpanded() {
		return expanded;
	}

	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<BaseModuleDTO> getListeModules() {
		return listeModules;
	}

	public void setListeModules(List<BaseModuleDTO> listeModules) {
		this.listeModules = listeModules;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Integer getOrdre() {
		return ordre;
	}

	public void setOrdre(Integer ordre) {
		this.ordre = ordre;
	}

}
