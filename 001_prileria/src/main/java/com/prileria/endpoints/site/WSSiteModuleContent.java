/*
 * Declares the JAX-RS contract for module contents under the SiteModuleContent path: list all, get
 * by id, save, delete by id, and put a content into production. Each method is a POST that
 * exchanges JSON, and its sole parameter, when there is one, is bound to the request body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteModuleContentDTO;

/**
 * Endpoint pour SiteModuleContent
 */
@Path( "SiteModuleContent" )
public interface WSSiteModuleContent {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteModuleContent" )
	public Response getListeSiteModuleContent();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteModuleContentById" )
	public Response getSiteModuleContentById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteModuleContent" )
	public Response saveSiteModuleContent( SiteModuleContentDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteModuleContentById" )
	public Response deleteSiteModuleContentById( Integer id );

	/**
	 * Unlike the delete call, which needs only an id, this request sends the whole
	 * SiteModuleContentDTO.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "putContentInProduction" )
	public Response putContentInProduction( SiteModuleContentDTO content );
}
