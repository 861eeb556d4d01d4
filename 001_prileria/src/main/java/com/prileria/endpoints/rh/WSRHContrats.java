/*
 * Declares the four POST routes of the RHContrats resource, all JSON in and out. Two routes take
 * an Integer id from the body, one takes an RHContratsDTO, and getListeRHContrats reads no body.
 */
package com.prileria.endpoints.rh;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.rh.RHContratsDTO;

/**
 * Endpoint pour RHContrats
 */
@Path( "RHContrats" )
public interface WSRHContrats {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeRHContrats" )
	public Response getListeRHContrats();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getRHContratsById" )
	public Response getRHContratsById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveRHContrats" )
	public Response saveRHContrats( RHContratsDTO dto );

	/**
	 * The delete route receives only the id in the body, not the full DTO.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteRHContratsById" )
	public Response deleteRHContratsById( Integer id );
}
