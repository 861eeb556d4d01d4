/*
 * Converts JAX-RS responses into Java values and accepts only HTTP 200, throwing PrileriaException
 * for any other status. The read methods check the status themselves and report only the code. The
 * extractJSONResult methods go through ensureOk, which also rejects a null response and appends
 * the error body to the message when it can be read. JSON bodies are parsed with the injected
 * ObjectMapper into the requested TypeReference, and parse failures become a PrileriaException
 * that keeps the cause.
 */
package com.prileria.client.ws.utils;

import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.core.Response;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class JsonResponseUtil {

	private final ObjectMapper mapper;

	public JsonResponseUtil(ObjectMapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * A non-200 status throws "Erreur <status>" without reading the body, so the entity stays
	 * unconsumed.
	 */
	public <T> T read(Response response, TypeReference<T> type) throws PrileriaException {
		try {
			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				String json = response.readEntity(String.class);
				T returnedObject = mapper.readValue(json, type);
				return returnedObject;
			} else {
				throw new PrileriaException("Erreur " + response.getStatus());
			}
		} catch (IOException e) {
			throw new PrileriaException("Erreur " + response.getStatus(), e);
		}
	}

	public String readString(Response response) throws PrileriaException {
		if (response.getStatus() == Response.Status.OK.getStatusCode()) {
			return response.readEntity(String.class);
		} else {
			throw new PrileriaException("Erreur " + response.getStatus());
		}
	}

	public Boolean readBoolean(Response response) throws PrileriaException {
		if (response.getStatus() == Response.Status.OK.getStatusCode()) {
			return response.readEntity(Boolean.class);
		} else {
			throw new PrileriaException("Erreur " + response.getStatus());
		}
	}

	public Integer readInteger(Response response) throws PrileriaException {
		if (response.getStatus() == Response.Status.OK.getStatusCode()) {
			return response.readEntity(Integer.class);
		} else {
			throw new PrileriaException("Erreur " + response.getStatus());
		}
	}

	public <T> T extractJSONResult(Response response, TypeReference<T> type) throws PrileriaException {
		ensureOk(response);
		try {
			String json = response.readEntity(String.class);
			// A null, empty or whitespace-only body returns null instead of letting Jackson fail
			// on empty input.
			if (!StringUtils.isNotBlank(json)) {
				return null;
			}
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw wrap(response, e);
		}
	}

	public String extractJSONResultString(Response response, Class<String> clazz) throws PrileriaException {
		ensureOk(response);
		return response.readEntity(clazz);
	}

	public Boolean extractJSONResultBoolean(Response response, Class<Boolean> clazz) throws PrileriaException {
		ensureOk(response);
		return response.readEntity(clazz);
	}

	public Integer extractJSONResultInteger(Response response, Class<Integer> clazz) throws PrileriaException {
		ensureOk(response);
		return response.readEntity(clazz);
	}

	private void ensureOk(Response response) throws PrileriaException {
		if (response == null) {
			throw new PrileriaException("Réponse nulle (client REST)");
		}
		int code = response.getStatus();
		if (code != Response.Status.OK.getStatusCode()) {
			String body = safeBody(response);
			// A status of 500 with body "boom" gives "Erreur 500 - boom", while a missing or blank
			// body gives just "Erreur 500".
			String msg = "Erreur " + code + (body != null && !body.isBlank() ? " - " + body : "");
			throw new PrileriaException(msg);
		}
	}

	private PrileriaException wrap(Response response, Exception cause) {
		// Uses "inconnue" in place of the status when no response object is available.
		String msg = "Erreur " + (response != null ? response.getStatus() : "inconnue");
		return new PrileriaException(msg, cause);
	}

	private String safeBody(Response response) {
		try {
			// Any failure while reading the error body yields null, so the caller still throws the
			// status error rather than a different exception.
			return response.hasEntity() ? response.readEntity(String.class) : null;
		} catch (Exception e) {
			return null;
		}
	}

}
