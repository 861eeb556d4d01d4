/*
 * Declares four POST routes under PrefThemesProperties that exchange JSON. They have the same
 * list, by-id, save and delete-by-id route shapes as PrefThemes and PrefThemesSelector.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.PrefThemesPropertiesDTO;

/**
 * Endpoint pour PrefThemesProperties
 */
@Path( "PrefThemesProperties" )
public interface WSPrefThemesProperties {

	/**
	 * There is no parameter, so nothing is read from the body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePrefThemesProperties" )
	public Response getListePrefThemesProperties();

	/**
	 * The Integer id is the entire JSON entity.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPrefThemesPropertiesById" )
	public Response getPrefThemesPropertiesById( Integer id );

	/**
	 * The PrefThemesPropertiesDTO is deserialized from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePrefThemesProperties" )
	public Response savePrefThemesProperties( PrefThemesPropertiesDTO dto );

	/**
	 * Takes the id as a bare body value.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePrefThemesPropertiesById" )
	public Response deletePrefThemesPropertiesById( Integer id );
}
