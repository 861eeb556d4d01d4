/*
 * Jackson JAX-RS JSON provider, registered as bean prileriaJsonProvider, whose entity reading and
 * writing uses the injected ObjectMapper rather than a default one.
 */
package com.prileria.client.ws.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("prileriaJsonProvider")
public class PrileriaJsonProvider extends JacksonJsonProvider {
	@Autowired
	public PrileriaJsonProvider(ObjectMapper mapper) {
		super();
		this.setMapper(mapper);
	}
}
