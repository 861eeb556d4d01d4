/*
 * Declares three POST routes under BaseLangues that exchange JSON. Unlike most sibling interfaces,
 * deletion here takes a full BaseLangueDTO body rather than an Integer id.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseLangueDTO;

/**
 * Endpoint pour BaseLangues
 */
@Path( "BaseLangues" )
public interface WSBaseLangues {

	/**
	 * The whole BaseLangueDTO is the request entity, so callers send an object, not a bare id.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteLangue" )
	public Response deleteLangue( BaseLangueDTO langueToDelete );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeLangues" )
	public Response getListeLangues();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveLangues" )
	public Response saveLangues( BaseLangueDTO langueToSave );
}
