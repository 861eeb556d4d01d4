/*
 * Declares four POST routes under ComDebarrasCriteres that exchange JSON.
 * ComDebarrasCriteresChamps and ComDebarrasCriteresValeursPredefinies expose the same route
 * shapes.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;

/**
 * Endpoint pour ComDebarrasCriteres
 */
@Path( "ComDebarrasCriteres" )
public interface WSComDebarrasCriteres {

	/**
	 * There is no parameter, so nothing is read from the body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasCriteres" )
	public Response getListeComDebarrasCriteres();

	/**
	 * The Integer id is the entire JSON entity.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasCriteresById" )
	public Response getComDebarrasCriteresById( Integer id );

	/**
	 * The ComDebarrasCriteresDTO is deserialized from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasCriteres" )
	public Response saveComDebarrasCriteres( ComDebarrasCriteresDTO dto );

	/**
	 * Takes the id as a bare body value, as the lookup does.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasCriteresById" )
	public Response deleteComDebarrasCriteresById( Integer id );
}
