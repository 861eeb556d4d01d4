/*
 * Declares the JAX-RS contract mounted at "ComDebarrasDevisPrestaSup", with four POST operations
 * that exchange JSON. The full route is the type path followed by the method path, for example
 * ComDebarrasDevisPrestaSup/saveComDebarrasDevisPrestaSup.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;

/**
 * Endpoint pour ComDebarrasDevisPrestaSup
 */
@Path( "ComDebarrasDevisPrestaSup" )
public interface WSComDebarrasDevisPrestaSup {

	/**
	 * Takes no parameter, so any request body is ignored.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisPrestaSup" )
	public Response getListeComDebarrasDevisPrestaSup();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasDevisPrestaSupById" )
	public Response getComDebarrasDevisPrestaSupById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasDevisPrestaSup" )
	public Response saveComDebarrasDevisPrestaSup( ComDebarrasDevisPrestaSupDTO dto );

	/**
	 * The id to delete is the request body itself, for example 3, sent by POST rather than DELETE.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasDevisPrestaSupById" )
	public Response deleteComDebarrasDevisPrestaSupById( Integer id );
}
