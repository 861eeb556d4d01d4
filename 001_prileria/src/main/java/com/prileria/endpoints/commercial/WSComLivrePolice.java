/*
 * Declares the JAX-RS contract mounted at "ComLivrePolice", with four POST operations that
 * exchange JSON. The full route is the type path joined to the method path, for example
 * ComLivrePolice/getListeComLivrePolice.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComLivrePoliceDTO;

/**
 * Endpoint pour ComLivrePolice
 */
@Path( "ComLivrePolice" )
public interface WSComLivrePolice {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComLivrePolice" )
	public Response getListeComLivrePolice();

	/**
	 * The id is posted as a bare JSON number, for example 21.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComLivrePoliceById" )
	public Response getComLivrePoliceById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComLivrePolice" )
	public Response saveComLivrePolice( ComLivrePoliceDTO dto );

	/**
	 * Deletion is requested by POST, with the id as the body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComLivrePoliceById" )
	public Response deleteComLivrePoliceById( Integer id );
}
