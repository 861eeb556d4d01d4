/*
 * Declares the JAX-RS contract mounted at "ImmoEmprunt": list, fetch, save and delete by id, each
 * a POST that consumes and produces JSON through a raw Response.
 */
package com.prileria.endpoints.immo;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.immo.ImmoEmpruntDTO;

/**
 * Endpoint pour ImmoEmprunt
 */
@Path( "ImmoEmprunt" )
public interface WSImmoEmprunt {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeImmoEmprunt" )
	public Response getListeImmoEmprunt();

	/**
	 * The id arrives as a bare JSON number in the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getImmoEmpruntById" )
	public Response getImmoEmpruntById( Integer id );

	/**
	 * Binds the whole ImmoEmpruntDTO from the body. This is the only write path the interface
	 * declares.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveImmoEmprunt" )
	public Response saveImmoEmprunt( ImmoEmpruntDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteImmoEmpruntById" )
	public Response deleteImmoEmpruntById( Integer id );
}
