/*
 * Declares the JAX-RS contract mounted at "ImmoBiens": three parameterless list operations and one
 * save. It declares no delete and no fetch by id. Every operation is a POST exchanging JSON.
 */
package com.prileria.endpoints.immo;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.immo.ImmoBienDTO;

/**
 * Endpoint pour ImmoBiens
 */
@Path( "ImmoBiens" )
public interface WSImmoBiens {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBiens" )
	public Response getListeBiens();

	/**
	 * Takes no parameter, so any request body is ignored. The same holds for the other two list
	 * operations.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeEtatsBiens" )
	public Response getListeEtatsBiens();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeTypesBiens" )
	public Response getListeTypesBiens();

	/**
	 * The ImmoBienDTO is deserialized from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBien" )
	public Response saveBien( ImmoBienDTO bien );
}
