/*
 * Declares the SiteImage routes: save by DTO, delete by Integer id, and list by the fkSite body.
 * All three are POST with JSON in and out.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteImageDTO;

/**
 * Endpoint pour SiteImage
 */
@Path( "SiteImage" )
public interface WSSiteImage {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteImage" )
	public Response saveSiteImage( SiteImageDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteImageById" )
	public Response deleteSiteImageById( Integer id );

	/**
	 * Images can be read only through this site-scoped list, because no get-by-id route is
	 * declared.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteImageBySite" )
	public Response getListeSiteImageBySite( Integer fkSite );
}
