/*
 * Pairs an Integer id with a type label; toString returns that label, and returns null when type
 * is unset.
 */
package com.prileria.server.dto.immo;

/**
 * Type de bien immobilier.
 */
public class ImmoTypeDTO {

	private Integer id;
	private String type;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type;
	}

}
