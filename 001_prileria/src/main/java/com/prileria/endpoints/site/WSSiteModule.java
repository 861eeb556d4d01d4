/*
 * Declares the JAX-RS contract for site modules under the SiteModule path: list all modules, get
 * one by id, save, delete, and list by site. Two further operations act on a whole module or on a
 * whole site. Every call is a POST whose single unannotated argument is the JSON request body.
 * Methods with no argument take no body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteModuleDTO;

/**
 * Endpoint pour SiteModule
 */
@Path( "SiteModule" )
public interface WSSiteModule {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteModule" )
	public Response getListeSiteModule();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteModuleById" )
	public Response getSiteModuleById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteModule" )
	public Response saveSiteModule( SiteModuleDTO module );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteModuleById" )
	public Response deleteSiteModuleById( Integer id );

	/**
	 * Takes the full SiteModuleDTO rather than only its id, so the client sends the module object
	 * as it currently holds it.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "putModuleInProduction" )
	public Response putModuleInProduction( SiteModuleDTO module );

	/**
	 * Takes a site id, not a module id; the body is a bare JSON number.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "synchronizeModulesByIdSite" )
	public Response synchronizeModulesByIdSite( Integer idSite );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteModuleBySite" )
	public Response getListeSiteModuleBySite( Integer fkSite );
}
