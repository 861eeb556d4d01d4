/*
 * Mutable data holder for an employee contract that nests full objects for the company, the post,
 * the employee and the contract type instead of foreign keys, along with its date range and notes.
 */
package com.prileria.server.dto.rh;

import java.time.LocalDateTime;

import com.prileria.server.dto.base.BaseEntreprisesDTO;

/**
 * Contrat d'un salarié.
 */
public class RHContratsDTO {

	private LocalDateTime dateDebut;
	/**
	 * dateFin is a separate field with no check against dateDebut, and null is accepted.
	 */
	private LocalDateTime dateFin;
	/**
	 * Each nested object is held and returned by reference, not copied, so changing a field on an
	 * object from a getter changes what this contract holds.
	 */
	private BaseEntreprisesDTO entreprise;
	private Integer id;
	private String informations;
	private RHPostesDTO poste;
	private RHSalariesDTO salarie;
	private RHTypesContratsDTO typeContrat;

	public LocalDateTime getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(LocalDateTime dateDebut) {
		this.dateDebut = dateDebut;
	}

	public LocalDateTime getDateFin() {
		return dateFin;
	}

	public void setDateFin(LocalDateTime dateFin) {
		this.dateFin = dateFin;
	}

	public BaseEntreprisesDTO getEntreprise() {
		return entreprise;
	}

	public void setEntreprise(BaseEntreprisesDTO entreprise) {
		this.entreprise = entreprise;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getInformations() {
		return informations;
	}

	public void setInformations(String informations) {
		this.informations = informations;
	}

	public RHPostesDTO getPoste() {
		return poste;
	}

	public void setPoste(RHPostesDTO poste) {
		this.poste = poste;
	}

	public RHSalariesDTO getSalarie() {
		return salarie;
	}

	public void setSalarie(RHSalariesDTO salarie) {
		this.salarie = salarie;
	}

	public RHTypesContratsDTO getTypeContrat() {
		return typeContrat;
	}

	public void setTypeContrat(RHTypesContratsDTO typeContrat) {
		this.typeContrat = typeContrat;
	}

}
