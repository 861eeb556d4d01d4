/*
 * Declares the JAX-RS contract for module metas under the SiteModuleMeta path: list them, get one
 * by id, save or delete a SiteModuleMetaDTO, and push metas to production. Each call is a POST,
 * and its one parameter, if any, is deserialised from the JSON body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.dto.site.SiteModuleMetaDTO;

/**
 * Endpoint pour SiteModuleMeta
 */
@Path( "SiteModuleMeta" )
public interface WSSiteModuleMeta {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteModuleMeta" )
	public Response getListeSiteModuleMeta();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteModuleMetaById" )
	public Response getSiteModuleMetaById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteModuleMeta" )
	public Response saveSiteModuleMeta( SiteModuleMetaDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteModuleMetaById" )
	public Response deleteSiteModuleMetaById( Integer id );

	/**
	 * The parameter is a SiteModuleDTO, not a SiteModuleMetaDTO, so clients must send a module
	 * object here rather than a meta.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "putMetasInProduction" )
	public Response putMetasInProduction( SiteModuleDTO module );
}
