/*
 * Declares the four POST routes of the Site resource, all JSON in and out. The list route reads no
 * body, the by-id and delete routes read an Integer, and the save route reads a SiteDTO.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteDTO;

/**
 * Endpoint pour Site
 */
@Path( "Site" )
public interface WSSite {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSite" )
	public Response getListeSite();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteById" )
	public Response getSiteById( Integer id );

	/**
	 * The whole SiteDTO is bound from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSite" )
	public Response saveSite( SiteDTO site );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteById" )
	public Response deleteSiteById( Integer id );
}
