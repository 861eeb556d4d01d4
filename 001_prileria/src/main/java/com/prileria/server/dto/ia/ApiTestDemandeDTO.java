/*
 * Describes a test call by endpoint and method strings plus an Integer fkApi; all three start null
 * and are stored as given.
 */
package com.prileria.server.dto.ia;

/**
 * Demande de test d'appel d'un endpoint d'une API externe.
 */
public class ApiTestDemandeDTO {

	private String endpoint;
	/**
	 * fkApi is an Integer, so a request may arrive without it.
	 */
	private Integer fkApi;
	private String methode;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public Integer getFkApi() {
		return fkApi;
	}

	public void setFkApi(Integer fkApi) {
		this.fkApi = fkApi;
	}

	public String getMethode() {
		return methode;
	}

	public void setMethode(String methode) {
		this.methode = methode;
	}

}
