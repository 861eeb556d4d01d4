/*
 * Declares five POST routes under BaseUtilisateursPreferences that exchange JSON. They are the
 * four id and DTO routes shared with sibling interfaces, plus a lookup that takes an Integer body
 * named idUser.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseUtilisateursPreferencesDTO;

/**
 * Endpoint pour BaseUtilisateursPreferences
 */
@Path( "BaseUtilisateursPreferences" )
public interface WSBaseUtilisateursPreferences {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseUtilisateursPreferences" )
	public Response getListeBaseUtilisateursPreferences();

	/**
	 * The Integer id is the whole JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseUtilisateursPreferencesById" )
	public Response getBaseUtilisateursPreferencesById( Integer id );

	/**
	 * The BaseUtilisateursPreferencesDTO is bound from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseUtilisateursPreferences" )
	public Response saveBaseUtilisateursPreferences( BaseUtilisateursPreferencesDTO dto );

	/**
	 * Deletion also takes a bare Integer body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteBaseUtilisateursPreferencesById" )
	public Response deleteBaseUtilisateursPreferencesById( Integer id );

	/**
	 * The parameter is named idUser though the route says FkUtilisateur; either way it is the bare
	 * Integer entity, and the route begins with get rather than getListe.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseUtilisateursPreferencesByFkUtilisateur" )
	public Response getBaseUtilisateursPreferencesByFkUtilisateur( Integer idUser );
}
