/*
 * Declares four POST routes under PrefThemes that exchange JSON. Each returns a Response, so the
 * implementation picks the status and the entity.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.PrefThemesDTO;

/**
 * Endpoint pour PrefThemes
 */
@Path( "PrefThemes" )
public interface WSPrefThemes {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePrefThemes" )
	public Response getListePrefThemes();

	/**
	 * The Integer id is the whole JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPrefThemesById" )
	public Response getPrefThemesById( Integer id );

	/**
	 * The PrefThemesDTO is bound from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePrefThemes" )
	public Response savePrefThemes( PrefThemesDTO dto );

	/**
	 * Deletion takes the same bare Integer body as getPrefThemesById.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePrefThemesById" )
	public Response deletePrefThemesById( Integer id );
}
