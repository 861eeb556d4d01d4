/*
 * Declares the SiteBlocsCode routes. There is no list-all or get-by-id route, so reads go only
 * through getListeSiteBlocsCodeBySite, keyed on an Integer fkSite posted as the body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteBlocsCodeDTO;

/**
 * Endpoint pour SiteBlocsCode
 */
@Path( "SiteBlocsCode" )
public interface WSSiteBlocsCode {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteBlocsCode" )
	public Response saveSiteBlocsCode( SiteBlocsCodeDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteBlocsCodeById" )
	public Response deleteSiteBlocsCodeById( Integer id );

	/**
	 * fkSite is posted as a bare JSON number, such as 12.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteBlocsCodeBySite" )
	public Response getListeSiteBlocsCodeBySite( Integer fkSite );
}
