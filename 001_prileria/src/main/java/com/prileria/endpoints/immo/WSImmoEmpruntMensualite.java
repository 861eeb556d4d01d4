/*
 * Declares the JAX-RS contract mounted at "ImmoEmpruntMensualite", with four POST operations
 * exchanging JSON. The routes join the two paths, for example
 * ImmoEmpruntMensualite/saveImmoEmpruntMensualite.
 */
package com.prileria.endpoints.immo;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.immo.ImmoEmpruntMensualiteDTO;

/**
 * Endpoint pour ImmoEmpruntMensualite
 */
@Path( "ImmoEmpruntMensualite" )
public interface WSImmoEmpruntMensualite {

	/**
	 * Declares no entity parameter, so a posted body is not read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeImmoEmpruntMensualite" )
	public Response getListeImmoEmpruntMensualite();

	/**
	 * The id is the request body, for example 14.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getImmoEmpruntMensualiteById" )
	public Response getImmoEmpruntMensualiteById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveImmoEmpruntMensualite" )
	public Response saveImmoEmpruntMensualite( ImmoEmpruntMensualiteDTO dto );

	/**
	 * Deletion is requested by POST, with the id as a JSON number in the body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteImmoEmpruntMensualiteById" )
	public Response deleteImmoEmpruntMensualiteById( Integer id );
}
