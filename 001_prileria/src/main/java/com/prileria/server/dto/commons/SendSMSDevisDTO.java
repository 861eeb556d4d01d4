/*
 * Carries a devis id and two lists of strings for an SMS send request; both lists start empty, so
 * a fresh instance never returns null from their getters unless a setter passes null.
 */
package com.prileria.server.dto.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * Demande d'envoi par SMS de l'avis d'envoi d'un devis.
 */
public class SendSMSDevisDTO {

	private Integer idDevis;
	/**
	 * The getters return these same list objects, so callers adding to them change this instance
	 * directly.
	 */
	private List<String> listeDestinataires = new ArrayList<>();
	private List<String> listeTelephones = new ArrayList<>();

	public Integer getIdDevis() {
		return idDevis;
	}

	public void setIdDevis(Integer idDevis) {
		this.idDevis = idDevis;
	}

	public List<String> getListeDestinataires() {
		return listeDestinataires;
	}

	public void setListeDestinataires(List<String> listeDestinataires) {
		this.listeDestinataires = listeDestinataires;
	}

	public List<String> getListeTelephones() {
		return listeTelephones;
	}

	public void setListeTelephones(List<String> listeTelephones) {
		this.listeTelephones = listeTelephones;
	}

}
