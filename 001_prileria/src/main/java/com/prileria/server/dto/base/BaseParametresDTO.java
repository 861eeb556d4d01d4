/*
 * Plain bean for an application parameter: code, description, value and the name of its value
 * type.
 */
package com.prileria.server.dto.base;

/**
 * Paramètre de l'application.
 */
public class BaseParametresDTO {

	private String code;
	private String description;
	private Integer id;
	/**
	 * Holds a label such as "Integer", which Constantes.TYPE_CLASS.getTypeClass can map back to a
	 * constant. valeur stays a String whatever this field says.
	 */
	private String typeClass;
	private String valeur;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTypeClass() {
		return typeClass;
	}

	public void setTypeClass(String typeClass) {
		this.typeClass = typeClass;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

}
