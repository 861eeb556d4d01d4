/*
 * Plain bean for a grammatical word type: id and label.
 */
package com.prileria.server.dto.base;

/**
 * Type grammatical d'un mot.
 */
public class BaseMotsTypeDTO {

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
		// Displays as its label; returns null when type is unset.
		return type;
	}

}
