/*
 * Plain bean for a grammatical number: id and label.
 */
package com.prileria.server.dto.base;

/**
 * Nombre grammatical d'un mot.
 */
public class BaseMotsNombreDTO {

	private Integer id;
	private String nombre;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public String toString() {
		// Displays as its label, and returns null if nombre has not been set.
		return nombre;
	}

}
