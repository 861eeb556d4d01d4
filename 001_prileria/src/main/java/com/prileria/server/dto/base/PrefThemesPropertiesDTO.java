/*
 * Leaf of the theme tree: one property/value pair under a selector, with an ordre and a critical
 * flag. Everything is stored as given and never validated.
 */
package com.prileria.server.dto.base;

/**
 * Propriété CSS d'un sélecteur de thème.
 */
public class PrefThemesPropertiesDTO {

	/**
	 * Boxed Boolean, so it may be null as well as false. Bean introspection accepts the
	 * getCritical accessor because the field uses the wrapper type.
	 */
	private Boolean critical;
	private Integer fkThemeSelector;
	private Integer id;
	private Integer ordre;
	private String property;
	private String value;

	public Boolean getCritical() {
		return critical;
	}

	public void setCritical(Boolean critical) {
		this.critical = critical;
	}

	public Integer getFkThemeSelector() {
		return fkThemeSelector;
	}

	public void setFkThemeSelector(Integer fkThemeSelector) {
		this.fkThemeSelector = fkThemeSelector;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrdre() {
		return ordre;
	}

	public void setOrdre(Integer ordre) {
		this.ordre = ordre;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
