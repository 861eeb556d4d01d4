/*
 * Declares the SiteBlocsWidget routes, all POST with JSON in and out. It has the same three-route
 * layout as SiteBlocsCode and SiteBlocsContainer: save, delete by id, and list for one site.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteBlocsWidgetDTO;

/**
 * Endpoint pour SiteBlocsWidget
 */
@Path( "SiteBlocsWidget" )
public interface WSSiteBlocsWidget {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteBlocsWidget" )
	public Response saveSiteBlocsWidget( SiteBlocsWidgetDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteBlocsWidgetById" )
	public Response deleteSiteBlocsWidgetById( Integer id );

	/**
	 * fkSite is the whole request body, for example 12.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteBlocsWidgetBySite" )
	public Response getListeSiteBlocsWidgetBySite( Integer fkSite );
}
