/*
 * Middle level of the theme tree: one selector string with its position (ordre) and the list of
 * property entries under it.
 */
package com.prileria.server.dto.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Sélecteur CSS d'un thème.
 */
public class PrefThemesSelectorDTO {

	private Integer fkPrefTheme;
	private Integer id;
	/**
	 * Starts as an empty ArrayList. The class never sorts it by each entry's ordre, so the list
	 * keeps whatever order entries were added or set in.
	 */
	private List<PrefThemesPropertiesDTO> listeProperties = new ArrayList<>();
	private Integer ordre;
	private String selector;

	public Integer getFkPrefTheme() {
		return fkPrefTheme;
	}

	public void setFkPrefTheme(Integer fkPrefTheme) {
		this.fkPrefTheme = fkPrefTheme;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<PrefThemesPropertiesDTO> getListeProperties() {
		return listeProperties;
	}

	public void setListeProperties(List<PrefThemesPropertiesDTO> listeProperties) {
		this.listeProperties = listeProperties;
	}

	public Integer getOrdre() {
		return ordre;
	}

	public void setOrdre(Integer ordre) {
		this.ordre = ordre;
	}

	public String getSelector() {
		return selector;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

}
