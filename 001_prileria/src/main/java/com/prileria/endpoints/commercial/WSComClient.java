/*
 * Declares five POST routes under ComClient that exchange JSON. Besides the id and DTO routes
 * shared with other endpoints, one lists by an Integer idMandataire sent as the body.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComClientDTO;

/**
 * Endpoint pour ComClient
 */
@Path( "ComClient" )
public interface WSComClient {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComClient" )
	public Response getListeComClient();

	/**
	 * The Integer id is the entire JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComClientById" )
	public Response getComClientById( Integer id );

	/**
	 * The ComClientDTO is deserialized from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComClient" )
	public Response saveComClient( ComClientDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComClientById" )
	public Response deleteComClientById( Integer id );

	/**
	 * The route name says FkMandataire while the parameter is idMandataire; either way it is the
	 * bare Integer entity.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeClientByFkMandataire" )
	public Response getListeClientByFkMandataire( Integer idMandataire );
}
