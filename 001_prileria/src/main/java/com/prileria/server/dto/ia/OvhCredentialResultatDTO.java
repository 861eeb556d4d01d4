/*
 * Holds only the validationUrl string returned by a credential request; it is null until set.
 */
package com.prileria.server.dto.ia;

/**
 * Résultat d'une demande d'accès à l'API OVH.
 */
public class OvhCredentialResultatDTO {

	private String validationUrl;

	public String getValidationUrl() {
		return validationUrl;
	}

	public void setValidationUrl(String validationUrl) {
		this.validationUrl = validationUrl;
	}

}
