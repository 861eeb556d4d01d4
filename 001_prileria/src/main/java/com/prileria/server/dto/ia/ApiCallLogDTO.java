/*
 * Records one external API call as an HTTP status code, an endpoint string, a method string and a
 * call date-time, all null until set.
 */
package com.prileria.server.dto.ia;

import java.time.LocalDateTime;

/**
 * Trace d'un appel à une API externe.
 */
public class ApiCallLogDTO {

	/**
	 * Kept as Integer rather than int, so a log entry can exist with no status code at all.
	 */
	private Integer codeHttp;

	private String endpoint;

	private String methode;

	private LocalDateTime dateAppel;

	public LocalDateTime getDateAppel() {
		return dateAppel;
	}

	public void setDateAppel(LocalDateTime dateAppel) {
		this.dateAppel = dateAppel;
	}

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

	public Integer getCodeHttp() {
		return codeHttp;
	}

	public void setCodeHttp(Integer codeHttp) {
		this.codeHttp = codeHttp;
	}

}
