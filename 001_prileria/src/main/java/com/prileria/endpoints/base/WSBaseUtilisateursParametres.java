/*
 * Declares four POST routes under BaseUtilisateursParametres that exchange JSON. Unlike most
 * sibling interfaces it has no delete route, and its fourth route filters by an Integer
 * fkUtilisateur body.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;

/**
 * Endpoint pour BaseUtilisateursParametres
 */
@Path( "BaseUtilisateursParametres" )
public interface WSBaseUtilisateursParametres {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseUtilisateursParametres" )
	public Response getListeBaseUtilisateursParametres();

	/**
	 * The Integer id is the entire JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseUtilisateursParametresById" )
	public Response getBaseUtilisateursParametresById( Integer id );

	/**
	 * The BaseUtilisateursParametresDTO is deserialized from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseUtilisateursParametres" )
	public Response saveBaseUtilisateursParametres( BaseUtilisateursParametresDTO dto );

	/**
	 * The sub-path reads getListeBaseUtilisateurParametres, without the s on Utilisateurs that the
	 * class path and the other routes carry, so clients must call it exactly as written.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseUtilisateurParametresByFkUtilisateur" )
	public Response getListeBaseUtilisateurParametresByFkUtilisateur( Integer fkUtilisateur );
}
