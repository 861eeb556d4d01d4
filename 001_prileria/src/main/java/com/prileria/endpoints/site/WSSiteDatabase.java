/*
 * Declares the SiteDatabase resource as four JSON routes over POST. The list route takes no
 * argument, the by-id and delete routes take an Integer body, and the save route takes a
 * SiteDatabaseDTO.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteDatabaseDTO;

/**
 * Endpoint pour SiteDatabase
 */
@Path( "SiteDatabase" )
public interface WSSiteDatabase {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteDatabase" )
	public Response getListeSiteDatabase();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteDatabaseById" )
	public Response getSiteDatabaseById( Integer id );

	/**
	 * The parameter is named siteDatabase, and it binds the full SiteDatabaseDTO from the body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteDatabase" )
	public Response saveSiteDatabase( SiteDatabaseDTO siteDatabase );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteDatabaseById" )
	public Response deleteSiteDatabaseById( Integer id );
}
