/*
 * Declares the JAX-RS contract mounted at "ComDebarrasPhoneDevisCritere", with four POST
 * operations that exchange JSON. Routes join the type path and the method path, for example
 * ComDebarrasPhoneDevisCritere/deleteComDebarrasPhoneDevisCritereById.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisCritereDTO;

/**
 * Endpoint pour ComDebarrasPhoneDevisCritere
 */
@Path( "ComDebarrasPhoneDevisCritere" )
public interface WSComDebarrasPhoneDevisCritere {

	/**
	 * Takes no parameter, so any posted body is ignored.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasPhoneDevisCritere" )
	public Response getListeComDebarrasPhoneDevisCritere();

	/**
	 * The id is taken from the JSON body, for example 9. There is no path or query parameter.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasPhoneDevisCritereById" )
	public Response getComDebarrasPhoneDevisCritereById( Integer id );

	/**
	 * The DTO is bound from the request body, and a request with another declared content type
	 * does not match this method.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasPhoneDevisCritere" )
	public Response saveComDebarrasPhoneDevisCritere( ComDebarrasPhoneDevisCritereDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasPhoneDevisCritereById" )
	public Response deleteComDebarrasPhoneDevisCritereById( Integer id );
}
