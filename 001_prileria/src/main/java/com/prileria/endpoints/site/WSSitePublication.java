/*
 * Declares the JAX-RS publication actions under the SitePublication path. Every method takes one
 * Integer id as its JSON body and returns a Response. Depending on the method called, the id
 * identifies a module, a template, or a code, widget or container bloc. The same number can
 * therefore point to different records across calls.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Endpoint pour SitePublication
 */
@Path( "SitePublication" )
public interface WSSitePublication {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "publierSiteModule" )
	public Response publierSiteModule( Integer id );

	/**
	 * Takes the same input and media types as publierSiteModule and differs only in its path, so
	 * any difference in behaviour lies in the implementation.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "publierSiteModuleSansGardeFouQualite" )
	public Response publierSiteModuleSansGardeFouQualite( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "pousserEnPrevisualisation" )
	public Response pousserEnPrevisualisation( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "publierSiteTemplate" )
	public Response publierSiteTemplate( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "publierSiteBlocsCode" )
	public Response publierSiteBlocsCode( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "publierSiteBlocsWidget" )
	public Response publierSiteBlocsWidget( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "publierSiteBlocsContainer" )
	public Response publierSiteBlocsContainer( Integer id );
}
