/*
 * Declares four POST routes under BaseGroupe, each consuming and producing JSON. Each returns a
 * Response, so the implementation chooses both the status code and the entity.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseGroupeDTO;

/**
 * Endpoint pour BaseGroupe
 */
@Path( "BaseGroupe" )
public interface WSBaseGroupe {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseGroupe" )
	public Response getListeBaseGroupe();

	/**
	 * The Integer id arrives as the JSON body, not as a path or query parameter.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseGroupeById" )
	public Response getBaseGroupeById( Integer id );

	/**
	 * The BaseGroupeDTO is the request entity, deserialized from JSON.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseGroupe" )
	public Response saveBaseGroupe( BaseGroupeDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteBaseGroupeById" )
	public Response deleteBaseGroupeById( Integer id );
}
