/*
 * Declares the SiteConfig resource. It has a save route, a delete route, two list routes keyed on
 * fkSite and a publish route, all POST with JSON. Three of the five routes take the same Integer
 * fkSite body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteConfigDTO;

/**
 * Endpoint pour SiteConfig
 */
@Path( "SiteConfig" )
public interface WSSiteConfig {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteConfig" )
	public Response saveSiteConfig( SiteConfigDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteConfigById" )
	public Response deleteSiteConfigById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteConfigBySite" )
	public Response getListeSiteConfigBySite( Integer fkSite );

	/**
	 * This route takes the same fkSite body as getListeSiteConfigBySite and differs only in its
	 * path.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteConfigCatalogueBySite" )
	public Response getListeSiteConfigCatalogueBySite( Integer fkSite );

	/**
	 * The publish route receives only the site key, not any configuration DTO.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "publierConfigSite" )
	public Response publierConfigSite( Integer fkSite );
}
