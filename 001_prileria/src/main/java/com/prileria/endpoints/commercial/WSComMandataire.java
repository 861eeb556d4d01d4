/*
 * Declares the JAX-RS contract mounted at "ComMandataire": list, fetch by id, save and delete by
 * id, each a POST that exchanges JSON through a raw Response.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComMandataireDTO;

/**
 * Endpoint pour ComMandataire
 */
@Path( "ComMandataire" )
public interface WSComMandataire {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComMandataire" )
	public Response getListeComMandataire();

	/**
	 * Reads the id from the body as a JSON number.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComMandataireById" )
	public Response getComMandataireById( Integer id );

	/**
	 * Binds the full ComMandataireDTO from the JSON request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComMandataire" )
	public Response saveComMandataire( ComMandataireDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComMandataireById" )
	public Response deleteComMandataireById( Integer id );
}
