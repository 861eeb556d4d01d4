package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Endpoint pour SiteTracking
 */
@Path( "SiteTracking" )
public interface WSSiteTracking {

	/**
	 * Recuperation de la restitution du tracking d'un site sur une periode
	 *
	 * @return Le SiteTrackingRestitutionDTO de la periode (dates au format yyyy-MM-dd)
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getRestitution" )
	public Response getRestitution( Integer fkDatabase, @QueryParam( "debut" ) String debut, @QueryParam( "fin" ) String fin );
}
