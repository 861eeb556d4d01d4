/*
 * Declares the RHContratsRemuneration resource as four JSON routes over POST. The list route takes
 * no argument, the by-id and delete routes take an Integer body, and the save route takes an
 * RHContratsRemunerationDTO. The implementing class builds the Response.
 */
package com.prileria.endpoints.rh;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.rh.RHContratsRemunerationDTO;

/**
 * Endpoint pour RHContratsRemuneration
 */
@Path( "RHContratsRemuneration" )
public interface WSRHContratsRemuneration {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeRHContratsRemuneration" )
	public Response getListeRHContratsRemuneration();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getRHContratsRemunerationById" )
	public Response getRHContratsRemunerationById( Integer id );

	/**
	 * A single RHContratsRemunerationDTO is bound from the whole JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveRHContratsRemuneration" )
	public Response saveRHContratsRemuneration( RHContratsRemunerationDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteRHContratsRemunerationById" )
	public Response deleteRHContratsRemunerationById( Integer id );
}
