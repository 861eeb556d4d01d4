/*
 * Declares the four POST routes of SiteDatabaseType: list, get by id, save and delete. Each route
 * consumes and produces JSON, and its argument is read from the request body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteDatabaseTypeDTO;

/**
 * Endpoint pour SiteDatabaseType
 */
@Path( "SiteDatabaseType" )
public interface WSSiteDatabaseType {

	/**
	 * This route has no parameter, so the request needs no body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteDatabaseType" )
	public Response getListeSiteDatabaseType();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteDatabaseTypeById" )
	public Response getSiteDatabaseTypeById( Integer id );

	/**
	 * One SiteDatabaseTypeDTO is bound from the whole JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteDatabaseType" )
	public Response saveSiteDatabaseType( SiteDatabaseTypeDTO siteDatabaseType );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteDatabaseTypeById" )
	public Response deleteSiteDatabaseTypeById( Integer id );
}
