/*
 * Declares the JAX-RS contract for site redirections: save, delete by id, list by site and publish
 * by id. It has the same shape as the menu-link and template endpoints, plus one publication call.
 * All calls are POST carrying JSON, and the parameter is the request body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteRedirectionDTO;

/**
 * Endpoint pour SiteRedirection
 */
@Path( "SiteRedirection" )
public interface WSSiteRedirection {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteRedirection" )
	public Response saveSiteRedirection( SiteRedirectionDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteRedirectionById" )
	public Response deleteSiteRedirectionById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteRedirectionBySite" )
	public Response getListeSiteRedirectionBySite( Integer fkSite );

	/**
	 * Takes a redirection id, whereas the listing call above takes a site id.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "publierSiteRedirection" )
	public Response publierSiteRedirection( Integer id );
}
