/*
 * Declares the JAX-RS contract mounted at "ComDebarrasDevisCritere": four POST operations that
 * take JSON and return a raw Response, so the class implementing this interface decides the status
 * code and the payload. Each method path is appended to the type path, so listing is a POST to
 * ComDebarrasDevisCritere/getListeComDebarrasDevisCritere.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;

/**
 * Endpoint pour ComDebarrasDevisCritere
 */
@Path( "ComDebarrasDevisCritere" )
public interface WSComDebarrasDevisCritere {

	/**
	 * There is no entity parameter, so a request body sent here is never read, even though JSON is
	 * declared as consumed.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisCritere" )
	public Response getListeComDebarrasDevisCritere();

	/**
	 * The unannotated Integer is bound from the request body, so the id is sent as a bare JSON
	 * number such as 12, not in the URL.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasDevisCritereById" )
	public Response getComDebarrasDevisCritereById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasDevisCritere" )
	public Response saveComDebarrasDevisCritere( ComDebarrasDevisCritereDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasDevisCritereById" )
	public Response deleteComDebarrasDevisCritereById( Integer id );
}
