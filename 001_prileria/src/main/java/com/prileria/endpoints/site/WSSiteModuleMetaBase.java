/*
 * Declares the JAX-RS contract for base module metas under the SiteModuleMetaBase path, limited to
 * plain CRUD: list all, get by id, save a SiteModuleMetaBaseDTO and delete by id. Unlike the
 * neighbouring module and meta endpoints, it has no by-site listing and no production step. All
 * calls are POST with JSON bodies.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteModuleMetaBaseDTO;

/**
 * Endpoint pour SiteModuleMetaBase
 */
@Path( "SiteModuleMetaBase" )
public interface WSSiteModuleMetaBase {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteModuleMetaBase" )
	public Response getListeSiteModuleMetaBase();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteModuleMetaBaseById" )
	public Response getSiteModuleMetaBaseById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteModuleMetaBase" )
	public Response saveSiteModuleMetaBase( SiteModuleMetaBaseDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteModuleMetaBaseById" )
	public Response deleteSiteModuleMetaBaseById( Integer id );
}
