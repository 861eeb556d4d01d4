/*
 * Pairs a single mot string with an Integer id. Both start null, and the accessors store and
 * return them unchanged.
 */
package com.prileria.server.dto.base;

/**
 * Mot ajouté au dictionnaire orthographique.
 */
public class OrthoDictionnaireDTO {

	private Integer id;
	private String mot;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMot() {
		return mot;
	}

	public void setMot(String mot) {
		this.mot = mot;
	}

}
