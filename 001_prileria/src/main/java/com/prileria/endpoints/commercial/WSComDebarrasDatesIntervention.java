/*
 * Declares four POST routes under ComDebarrasDatesIntervention that exchange JSON. Save takes a
 * ComDebarrasDatesInterventionDTO, while lookup and delete take only a bare Integer.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasDatesInterventionDTO;

/**
 * Endpoint pour ComDebarrasDatesIntervention
 */
@Path( "ComDebarrasDatesIntervention" )
public interface WSComDebarrasDatesIntervention {

	/**
	 * Takes no parameter, so the body is not read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDatesIntervention" )
	public Response getListeComDebarrasDatesIntervention();

	/**
	 * The Integer id is the whole JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasDatesInterventionById" )
	public Response getComDebarrasDatesInterventionById( Integer id );

	/**
	 * The ComDebarrasDatesInterventionDTO is bound from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasDatesIntervention" )
	public Response saveComDebarrasDatesIntervention( ComDebarrasDatesInterventionDTO dto );

	/**
	 * Deletion takes the same bare Integer body as the lookup.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasDatesInterventionById" )
	public Response deleteComDebarrasDatesInterventionById( Integer id );
}
