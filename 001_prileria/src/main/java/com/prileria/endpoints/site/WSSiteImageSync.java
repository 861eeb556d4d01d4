/*
 * Declares a single JSON POST route, SiteImageSync/synchroniserSiteImage, that receives an Integer
 * id as its body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Endpoint pour SiteImageSync
 */
@Path( "SiteImageSync" )
public interface WSSiteImageSync {

	/**
	 * The id is posted as the whole body, for example 9.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "synchroniserSiteImage" )
	public Response synchroniserSiteImage( Integer id );
}
