/*
 * Declares the JAX-RS contract for site servers under the SiteServeur path: list all, get by id,
 * save a SiteServeurDTO and delete by id. The listing method declares no entity parameter, so any
 * request body is ignored. The other calls carry their one argument as JSON.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteServeurDTO;

/**
 * Endpoint pour SiteServeur
 */
@Path( "SiteServeur" )
public interface WSSiteServeur {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteServeur" )
	public Response getListeSiteServeur();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteServeurById" )
	public Response getSiteServeurById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteServeur" )
	public Response saveSiteServeur( SiteServeurDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteServeurById" )
	public Response deleteSiteServeurById( Integer id );
}
