/*
 * Declares four POST routes under ComDebarrasCriteresValeursPredefinies that exchange JSON. Their
 * sub-paths repeat the full type name, so each route sits under a class path with the same stem.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;

/**
 * Endpoint pour ComDebarrasCriteresValeursPredefinies
 */
@Path( "ComDebarrasCriteresValeursPredefinies" )
public interface WSComDebarrasCriteresValeursPredefinies {

	/**
	 * There is no parameter, so no body is read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasCriteresValeursPredefinies" )
	public Response getListeComDebarrasCriteresValeursPredefinies();

	/**
	 * The Integer id is the entire JSON entity rather than a field of an object.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasCriteresValeursPredefiniesById" )
	public Response getComDebarrasCriteresValeursPredefiniesById( Integer id );

	/**
	 * The ComDebarrasCriteresValeursPredefiniesDTO is deserialized from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasCriteresValeursPredefinies" )
	public Response saveComDebarrasCriteresValeursPredefinies( ComDebarrasCriteresValeursPredefiniesDTO dto );

	/**
	 * Delete takes the id the same way as the lookup.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasCriteresValeursPredefiniesById" )
	public Response deleteComDebarrasCriteresValeursPredefiniesById( Integer id );
}
