/*
 * Plain bean for a grammatical genre: id and label.
 */
package com.prileria.server.dto.base;

/**
 * Genre grammatical d'un mot.
 */
public class BaseMotsGenreDTO {

	private String genre;
	private Integer id;

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Displays as its label; returns null when genre is unset.
		return genre;
	}

}
