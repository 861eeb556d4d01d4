/*
 * Declares five POST routes under BaseModules that exchange JSON and cover two DTO types.
 * saveGroupeModules takes a BaseGroupeModuleDTO while saveModule takes a BaseModuleDTO, and the
 * two deletions take bare Integer bodies.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;

/**
 * Endpoint pour BaseModules
 */
@Path( "BaseModules" )
public interface WSBaseModules {

	/**
	 * The Integer idGroupe is the entire JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteGroupeModules" )
	public Response deleteGroupeModules( Integer idGroupe );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteModule" )
	public Response deleteModule( Integer idModule );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeModules" )
	public Response getListeModules();

	/**
	 * The BaseGroupeModuleDTO is the entity, deserialized from JSON.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveGroupeModules" )
	public Response saveGroupeModules( BaseGroupeModuleDTO groupe );

	/**
	 * Takes a BaseModuleDTO, a different type from the one saveGroupeModules takes, bound from the
	 * request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveModule" )
	public Response saveModule( BaseModuleDTO module );
}
