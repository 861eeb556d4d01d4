/*
 * Gathers every contact block entered for a quote from the phone into one flat object. It holds
 * the client's own identity and address, the address of the site to clear, a company name and
 * SIRET, a notary's details, a succession field and a client type. Every field is a String except
 * the Integer id, and each starts null with a direct getter and setter, so a caller fills only the
 * blocks that apply. No field depends on another: typeClient is not checked against which blocks
 * are filled, and nothing here validates formats such as email, phone or postal code.
 */
package com.prileria.server.dto.commercial;

/**
 * Client saisi depuis le téléphone.
 */
public class ComDebarrasPhoneClientDTO {

	/**
	 * The client's own postal address, kept apart from debarrasAdresse so the two may differ.
	 */
	private String clientAdresse;
	private String clientCivilite;
	/**
	 * Postal codes are Strings, so leading zeros and spacing are kept as entered.
	 */
	private String clientCodePostal;
	/**
	 * Named clientComplement, unlike the AdresseComplement suffix used in the debarras and notaire
	 * blocks; use this exact name when mapping.
	 */
	private String clientComplement;
	private String clientEmail;
	private String clientNom;
	private String clientPrenom;
	private String clientTelephone;
	private String clientVille;
	/**
	 * Nothing copies the client address into this field, so a caller wanting the same address in
	 * both places must set both.
	 */
	private String debarrasAdresse;
	private String debarrasAdresseComplement;
	private String debarrasCodePostal;
	private String debarrasVille;
	private String entrepriseNom;
	/**
	 * A String, not a number, so a 14-digit SIRET neither overflows an Integer nor loses leading
	 * zeros.
	 */
	private String entrepriseSiret;
	/**
	 * Boxed Integer, so an absent id stays null instead of 0.
	 */
	private Integer id;
	private String notaireAdresse;
	private String notaireAdresseComplement;
	/**
	 * The notary block is independent of the client block; filling it does not clear or override
	 * any client field.
	 */
	private String notaireCabinet;
	private String notaireCivilite;
	private String notaireCodePostal;
	private String notaireEmail;
	private String notaireNom;
	private String notaireTelephone;
	private String notaireVille;
	/**
	 * Free text with no structure imposed.
	 */
	private String successionFamille;
	/**
	 * A plain String with no fixed set of values enforced, so a misspelled type passes through
	 * unchanged.
	 */
	private String typeClient;

	public String getClientAdresse() {
		return clientAdresse;
	}

	public void setClientAdresse(String clientAdresse) {
		this.clientAdresse = clientAdresse;
	}

	public String getClientCivilite() {
		return clientCivilite;
	}

	public void setClientCivilite(String clientCivilite) {
		this.clientCivilite = clientCivilite;
	}

	public String getClientCodePostal() {
		return clientCodePostal;
	}

	public void setClientCodePostal(String clientCodePostal) {
		this.clientCodePostal = clientCodePostal;
	}

	public String getClientComplement() {
		return clientComplement;
	}

	public void setClientComplement(String clientComplement) {
		this.clientComplement = clientComplement;
	}

	public String getClientEmail() {
		return clientEmail;
	}

	public void setClientEmail(String clientEmail) {
		this.clientEmail = clientEmail;
	}

	public String getClientNom() {
		return clientNom;
	}

	public void setClientNom(String clientNom) {
		this.clientNom = clientNom;
	}

	public String getClientPrenom() {
		return clientPrenom;
	}

	public void setClientPrenom(String clientPrenom) {
		this.clientPrenom = clientPrenom;
	}

	public String getClientTelephone() {
		return clientTelephone;
	}

	public void setClientTelephone(String clientTelephone) {
		this.clientTelephone = clientTelephone;
	}

	public String getClientVille() {
		return clientVille;
	}

	public void setClientVille(String clientVille) {
		this.clientVille = clientVille;
	}

	public String getDebarrasAdresse() {
		return debarrasAdresse;
	}

	public void setDebarrasAdresse(String debarrasAdresse) {
		this.debarrasAdresse = debarrasAdresse;
	}

	public String getDebarrasAdresseComplement() {
		return debarrasAdresseComplement;
	}

	public void setDebarrasAdresseComplement(String debarrasAdresseComplement) {
		this.debarrasAdresseComplement = debarrasAdresseComplement;
	}

	public String getDebarrasCodePostal() {
		return debarrasCodePostal;
	}

	public void setDebarrasCodePostal(String debarrasCodePostal) {
		this.debarrasCodePostal = debarrasCodePostal;
	}

	public String getDebarrasVille() {
		return debarrasVille;
	}

	public void setDebarrasVille(String debarrasVille) {
		this.debarrasVille = debarrasVille;
	}

	public String getEntrepriseNom() {
		return entrepriseNom;
	}

	public void setEntrepriseNom(String entrepriseNom) {
		this.entrepriseNom = entrepriseNom;
	}

	public String getEntrepriseSiret() {
		return entrepriseSiret;
	}

	public void setEntrepriseSiret(String entrepriseSiret) {
		this.entrepriseSiret = entrepriseSiret;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNotaireAdresse() {
		return notaireAdresse;
	}

	public void setNotaireAdresse(String notaireAdresse) {
		this.notaireAdresse = notaireAdresse;
	}

	public String getNotaireAdresseComplement() {
		return notaireAdresseComplement;
	}

	public void setNotaireAdresseComplement(String notaireAdresseComplement) {
		this.notaireAdresseComplement = notaireAdresseComplement;
	}

	public String getNotaireCabinet() {
		return notaireCabinet;
	}

	public void setNotaireCabinet(String notaireCabinet) {
		this.notaireCabinet = notaireCabinet;
	}

	public String getNotaireCivilite() {
		return notaireCivilite;
	}

	public void setNotaireCivilite(String notaireCivilite) {
		this.notaireCivilite = notaireCivilite;
	}

	public String getNotaireCodePostal() {
		return notaireCodePostal;
	}

	public void setNotaireCodePostal(String notaireCodePostal) {
		this.notaireCodePostal = notaireCodePostal;
	}

	public String getNotaireEmail() {
		return notaireEmail;
	}

	public void setNotaireEmail(String notaireEmail) {
		this.notaireEmail = notaireEmail;
	}

	public String getNotaireNom() {
		return notaireNom;
	}

	public void setNotaireNom(String notaireNom) {
		this.notaireNom = notaireNom;
	}

	public String getNotaireTelephone() {
		return notaireTelephone;
	}

	public void setNotaireTelephone(String notaireTelephone) {
		this.notaireTelephone = notaireTelephone;
	}

	public String getNotaireVille() {
		return notaireVille;
	}

	public void setNotaireVille(String notaireVille) {
		this.notaireVille = notaireVille;
	}

	public String getSuccessionFamille() {
		return successionFamille;
	}

	public void setSuccessionFamille(String successionFamille) {
		this.successionFamille = successionFamille;
	}

	public String getTypeClient() {
		return typeClient;
	}

	public void setTypeClient(String typeClient) {
		this.typeClient = typeClient;
	}

}
