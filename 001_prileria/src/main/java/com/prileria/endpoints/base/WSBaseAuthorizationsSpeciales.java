/*
 * Declares four POST routes under BaseAuthorizationsSpeciales that all exchange JSON. An
 * implementing class inherits these JAX-RS annotations as long as its overriding methods carry
 * none of their own.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseAuthorizationsSpecialesDTO;

/**
 * Endpoint pour BaseAuthorizationsSpeciales
 */
@Path( "BaseAuthorizationsSpeciales" )
public interface WSBaseAuthorizationsSpeciales {

	/**
	 * There is no entity parameter, so nothing is read from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseAuthorizationsSpeciales" )
	public Response getListeBaseAuthorizationsSpeciales();

	/**
	 * The Integer id is the whole request entity, so the body is a bare JSON value rather than an
	 * object wrapping it.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseAuthorizationsSpecialesById" )
	public Response getBaseAuthorizationsSpecialesById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseAuthorizationsSpeciales" )
	public Response saveBaseAuthorizationsSpeciales( BaseAuthorizationsSpecialesDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteBaseAuthorizationsSpecialesById" )
	public Response deleteBaseAuthorizationsSpecialesById( Integer id );
}
