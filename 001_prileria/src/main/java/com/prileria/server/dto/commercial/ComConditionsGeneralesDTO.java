/*
 * One named block of conditions text (contenu), tied to fkEntreprise and bounded by the debut and
 * fin dates. The whole object is embedded in ComDebarrasDevisDTO.
 */
package com.prileria.server.dto.commercial;

import java.time.LocalDate;

/**
 * Conditions générales de vente d'une entreprise.
 */
public class ComConditionsGeneralesDTO {

	private String contenu;
	/**
	 * LocalDate holds a date only, with no time or zone. The class does not check that debut comes
	 * before fin, or that either is set.
	 */
	private LocalDate debut;
	private LocalDate fin;
	private Integer fkEntreprise;
	private Integer id;
	private String nom;

	public String getContenu() {
		return contenu;
	}

	public void setContenu(String contenu) {
		this.contenu = contenu;
	}

	public LocalDate getDebut() {
		return debut;
	}

	public void setDebut(LocalDate debut) {
		this.debut = debut;
	}

	public LocalDate getFin() {
		return fin;
	}

	public void setFin(LocalDate fin) {
		this.fin = fin;
	}

	public Integer getFkEntreprise() {
		return fkEntreprise;
	}

	public void setFkEntreprise(Integer fkEntreprise) {
		this.fkEntreprise = fkEntreprise;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

}
