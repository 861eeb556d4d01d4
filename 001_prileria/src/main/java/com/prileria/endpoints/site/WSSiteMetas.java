/*
 * Declares the JAX-RS contract for a site's metas, with the same shape as the menu-link endpoints:
 * save a SiteMetasDTO, delete one by id, and list them by site. All calls are POST with JSON in
 * and out. The returned Response carries whatever status and entity the implementation sets.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteMetasDTO;

/**
 * Endpoint pour SiteMetas
 */
@Path( "SiteMetas" )
public interface WSSiteMetas {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteMetas" )
	public Response saveSiteMetas( SiteMetasDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteMetasById" )
	public Response deleteSiteMetasById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteMetasBySite" )
	public Response getListeSiteMetasBySite( Integer fkSite );
}
