/*
 * Declares the three JSON-over-POST routes of SiteBlocsContainer: save by DTO, delete by Integer
 * id, and list by site. Every read is scoped to one site through the fkSite body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteBlocsContainerDTO;

/**
 * Endpoint pour SiteBlocsContainer
 */
@Path( "SiteBlocsContainer" )
public interface WSSiteBlocsContainer {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteBlocsContainer" )
	public Response saveSiteBlocsContainer( SiteBlocsContainerDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteBlocsContainerById" )
	public Response deleteSiteBlocsContainerById( Integer id );

	/**
	 * The only read route here binds fkSite from the body, so a client can never fetch one
	 * container by id through this interface.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteBlocsContainerBySite" )
	public Response getListeSiteBlocsContainerBySite( Integer fkSite );
}
