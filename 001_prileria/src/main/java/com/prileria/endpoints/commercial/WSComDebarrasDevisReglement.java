/*
 * Declares the JAX-RS contract mounted at "ComDebarrasDevisReglement": the four usual POST
 * operations plus a lookup by idDevis. Every operation exchanges JSON and returns a raw Response.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasDevisReglementDTO;

/**
 * Endpoint pour ComDebarrasDevisReglement
 */
@Path( "ComDebarrasDevisReglement" )
public interface WSComDebarrasDevisReglement {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisReglement" )
	public Response getListeComDebarrasDevisReglement();

	/**
	 * Binds the unannotated Integer from the body, so a request posts a JSON number such as 5.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasDevisReglementById" )
	public Response getComDebarrasDevisReglementById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasDevisReglement" )
	public Response saveComDebarrasDevisReglement( ComDebarrasDevisReglementDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasDevisReglementById" )
	public Response deleteComDebarrasDevisReglementById( Integer id );

	/**
	 * idDevis is read from the body in the same way as id in the other lookups. The name has no
	 * "Liste" and the return type is Response, so the signature alone does not say whether one
	 * record or several come back.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasDevisReglementByIdDevis" )
	public Response getComDebarrasDevisReglementByIdDevis( Integer idDevis );
}
