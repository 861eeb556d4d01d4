/*
 * Declares four POST routes under PrefThemesSelector, each consuming and producing JSON. Because
 * all share one HTTP method, only the sub-path tells them apart.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.PrefThemesSelectorDTO;

/**
 * Endpoint pour PrefThemesSelector
 */
@Path( "PrefThemesSelector" )
public interface WSPrefThemesSelector {

	/**
	 * Takes no parameter, so no body is read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePrefThemesSelector" )
	public Response getListePrefThemesSelector();

	/**
	 * The Integer id is the whole request entity.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPrefThemesSelectorById" )
	public Response getPrefThemesSelectorById( Integer id );

	/**
	 * The PrefThemesSelectorDTO is bound from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePrefThemesSelector" )
	public Response savePrefThemesSelector( PrefThemesSelectorDTO dto );

	/**
	 * Deletion also takes a bare Integer body, not an object.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePrefThemesSelectorById" )
	public Response deletePrefThemesSelectorById( Integer id );
}
