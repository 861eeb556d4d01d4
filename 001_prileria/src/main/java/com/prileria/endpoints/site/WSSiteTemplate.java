/*
 * Declares the JAX-RS contract for site templates: save, delete by id and list by site. Publishing
 * a template is not part of this interface; it is done through
 * WSSitePublication.publierSiteTemplate, which takes an Integer id. All calls are POST with JSON
 * bodies.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteTemplateDTO;

/**
 * Endpoint pour SiteTemplate
 */
@Path( "SiteTemplate" )
public interface WSSiteTemplate {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteTemplate" )
	public Response saveSiteTemplate( SiteTemplateDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteTemplateById" )
	public Response deleteSiteTemplateById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteTemplateBySite" )
	public Response getListeSiteTemplateBySite( Integer fkSite );
}
