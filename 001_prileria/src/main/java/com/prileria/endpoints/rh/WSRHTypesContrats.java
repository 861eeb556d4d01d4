/*
 * Declares the RHTypesContrats resource, made of four JSON routes reached by POST. They share the
 * list, get-by-id, save and delete layout used by the other RH resources, with Integer ids or an
 * RHTypesContratsDTO in the body.
 */
package com.prileria.endpoints.rh;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.rh.RHTypesContratsDTO;

/**
 * Endpoint pour RHTypesContrats
 */
@Path( "RHTypesContrats" )
public interface WSRHTypesContrats {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeRHTypesContrats" )
	public Response getListeRHTypesContrats();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getRHTypesContratsById" )
	public Response getRHTypesContratsById( Integer id );

	/**
	 * The DTO is bound from the JSON body as the method's only unannotated parameter.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveRHTypesContrats" )
	public Response saveRHTypesContrats( RHTypesContratsDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteRHTypesContratsById" )
	public Response deleteRHTypesContratsById( Integer id );
}
