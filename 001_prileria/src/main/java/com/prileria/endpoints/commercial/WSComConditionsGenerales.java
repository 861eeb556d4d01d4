/*
 * Declares five POST routes under ComConditionsGenerales that exchange JSON. Four follow the
 * Integer-id and DTO pattern, and a fifth takes an Integer idEntreprise body.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComConditionsGeneralesDTO;

/**
 * Endpoint pour ComConditionsGenerales
 */
@Path( "ComConditionsGenerales" )
public interface WSComConditionsGenerales {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComConditionsGenerales" )
	public Response getListeComConditionsGenerales();

	/**
	 * The Integer id is the whole JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComConditionsGeneralesById" )
	public Response getComConditionsGeneralesById( Integer id );

	/**
	 * The ComConditionsGeneralesDTO is bound from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComConditionsGenerales" )
	public Response saveComConditionsGenerales( ComConditionsGeneralesDTO dto );

	/**
	 * Delete takes the same bare Integer body as the lookup.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComConditionsGeneralesById" )
	public Response deleteComConditionsGeneralesById( Integer id );

	/**
	 * The single Integer body carries an idEntreprise, not the identifier used by
	 * getComConditionsGeneralesById, so callers must not pass one in place of the other.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComConditionsGeneralesActiveByIdEntreprise" )
	public Response getComConditionsGeneralesActiveByIdEntreprise( Integer idEntreprise );
}
