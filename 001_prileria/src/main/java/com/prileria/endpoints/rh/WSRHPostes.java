/*
 * Declares the four POST routes of the RHPostes resource, each consuming and producing JSON. The
 * arguments are an Integer id or an RHPostesDTO read from the body, and the list route reads no
 * body.
 */
package com.prileria.endpoints.rh;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.rh.RHPostesDTO;

/**
 * Endpoint pour RHPostes
 */
@Path( "RHPostes" )
public interface WSRHPostes {

	/**
	 * This route has no parameter, so the POST carries no data.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeRHPostes" )
	public Response getListeRHPostes();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getRHPostesById" )
	public Response getRHPostesById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveRHPostes" )
	public Response saveRHPostes( RHPostesDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteRHPostesById" )
	public Response deleteRHPostesById( Integer id );
}
