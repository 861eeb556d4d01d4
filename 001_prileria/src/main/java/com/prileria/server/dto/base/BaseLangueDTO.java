/*
 * Plain bean for a language: id, code and name.
 */
package com.prileria.server.dto.base;

/**
 * Langue.
 */
public class BaseLangueDTO {

	private String codeLangue;
	private Integer id;
	private String langue;

	public String getCodeLangue() {
		return codeLangue;
	}

	public void setCodeLangue(String codeLangue) {
		this.codeLangue = codeLangue;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLangue() {
		return langue;
	}

	public void setLangue(String langue) {
		this.langue = langue;
	}

	@Override
	public String toString() {
		// Returns the language name so the object displays as its label; returns null if langue
		// was never set.
		return langue;
	}

}
