/*
 * Returns a test call's outcome as a reponse string and an Integer HTTP status code; either may be
 * null when not set.
 */
package com.prileria.server.dto.ia;

/**
 * Réponse d'un test d'appel d'une API externe.
 */
public class ApiTestReponseDTO {

	private String reponse;

	private Integer codeHttp;

	public Integer getCodeHttp() {
		return codeHttp;
	}

	public void setCodeHttp(Integer codeHttp) {
		this.codeHttp = codeHttp;
	}

	public String getReponse() {
		return reponse;
	}

	public void setReponse(String reponse) {
		this.reponse = reponse;
	}

}
