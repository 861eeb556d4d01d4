/*
 * Plain bean for a dictionary word: its form, normalised form, lemma and phonetic text, plus
 * Integer references to its language, genre, number and type. Unlike the other base DTOs, it has
 * no id field of its own.
 */
package com.prileria.server.dto.base;

/**
 * Mot du dictionnaire.
 */
public class BaseMotsDTO {

	/**
	 * These are bare ids rather than nested DTOs; a null means the reference is unset.
	 */
	private Integer fkGenre;
	private Integer fkLangue;
	private Integer fkNombre;
	private Integer fkType;
	private String lemme;
	private String mot;
	/**
	 * Kept alongside mot, but nothing here derives it from mot; it holds whatever the caller sets.
	 */
	private String motNormalized;
	private String phonetique;

	public Integer getFkGenre() {
		return fkGenre;
	}

	public void setFkGenre(Integer fkGenre) {
		this.fkGenre = fkGenre;
	}

	public Integer getFkLangue() {
		return fkLangue;
	}

	public void setFkLangue(Integer fkLangue) {
		this.fkLangue = fkLangue;
	}

	public Integer getFkNombre() {
		return fkNombre;
	}

	public void setFkNombre(Integer fkNombre) {
		this.fkNombre = fkNombre;
	}

	public Integer getFkType() {
		return fkType;
	}

	public void setFkType(Integer fkType) {
		this.fkType = fkType;
	}

	public String getLemme() {
		return lemme;
	}

	public void setLemme(String lemme) {
		this.lemme = lemme;
	}

	public String getMot() {
		return mot;
	}

	public void setMot(String mot) {
		this.mot = mot;
	}

	public String getMotNormalized() {
		return motNormalized;
	}

	public void setMotNormalized(String motNormalized) {
		this.motNormalized = motNormalized;
	}

	public String getPhonetique() {
		return phonetique;
	}

	public void setPhonetique(String phonetique) {
		this.phonetique = phonetique;
	}

}
