/*
 * Describes one external API endpoint as an endpoint string and a method string, both stored as
 * given and null until set.
 */
package com.prileria.server.dto.ia;

/**
 * Endpoint d'une API externe.
 */
public class ApiEndpointDTO {

	private String endpoint;

	private String methode;

	public String getMethode() {
		return methode;
	}

	public void setMethode(String methode) {
		this.methode = methode;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

}
