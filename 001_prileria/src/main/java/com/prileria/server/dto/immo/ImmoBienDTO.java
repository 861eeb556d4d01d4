/*
 * Describes one property by its address parts, floor, room count, living surface, lift flag,
 * details and id, plus nested ImmoEtatDTO and ImmoTypeDTO objects for its state and type. Every
 * field starts null and the setters store values as given.
 */
package com.prileria.server.dto.immo;

import java.math.BigDecimal;

/**
 * Bien immobilier.
 */
public class ImmoBienDTO {

	private String adresse;
	private String adresseComplement;
	/**
	 * A Boolean wrapper, so ascenseur can be true, false, or null when unknown.
	 */
	private Boolean ascenseur;
	private String codePostal;
	private String details;
	/**
	 * etage and nombreDePiece are strings, not numbers, so values are stored as text and no
	 * numeric range is enforced.
	 */
	private String etage;
	/**
	 * The setters store the passed ImmoEtatDTO and ImmoTypeDTO references without copying, so
	 * later changes to those objects show through this bien.
	 */
	private ImmoEtatDTO etat;
	private Integer id;
	private String nombreDePiece;
	private String pays;
	/**
	 * Kept as BigDecimal so surface values keep their decimal digits exactly; compare with
	 * compareTo, since equals also checks scale and treats 10.0 and 10.00 as different.
	 */
	private BigDecimal surfaceHabitable;
	private ImmoTypeDTO type;
	private String ville;

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getAdresseComplement() {
		return adresseComplement;
	}

	public void setAdresseComplement(String adresseComplement) {
		this.adresseComplement = adresseComplement;
	}

	public Boolean getAscenseur() {
		return ascenseur;
	}

	public void setAscenseur(Boolean ascenseur) {
		this.ascenseur = ascenseur;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getEtage() {
		return etage;
	}

	public void setEtage(String etage) {
		this.etage = etage;
	}

	public ImmoEtatDTO getEtat() {
		return etat;
	}

	public void setEtat(ImmoEtatDTO etat) {
		this.etat = etat;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNombreDePiece() {
		return nombreDePiece;
	}

	public void setNombreDePiece(String nombreDePiece) {
		this.nombreDePiece = nombreDePiece;
	}

	public String getPays() {
		return pays;
	}

	public void setPays(String pays) {
		this.pays = pays;
	}

	public BigDecimal getSurfaceHabitable() {
		return surfaceHabitable;
	}

	public void setSurfaceHabitable(BigDecimal surfaceHabitable) {
		this.surfaceHabitable = surfaceHabitable;
	}

	public ImmoTypeDTO getType() {
		return type;
	}

	public void setType(ImmoTypeDTO type) {
		this.type = type;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

}
