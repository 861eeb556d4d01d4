/*
 * Declares the JAX-RS contract for a site's menu links under the SiteLienMenu path: save a link,
 * delete one by id, and list a site's links. Each call is a POST that takes and returns JSON. The
 * single unannotated parameter is read from the request body, so an id travels as a bare JSON
 * number.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteLienMenuDTO;

/**
 * Endpoint pour SiteLienMenu
 */
@Path( "SiteLienMenu" )
public interface WSSiteLienMenu {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteLienMenu" )
	public Response saveSiteLienMenu( SiteLienMenuDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteLienMenuById" )
	public Response deleteSiteLienMenuById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteLienMenuBySite" )
	public Response getListeSiteLienMenuBySite( Integer fkSite );
}
