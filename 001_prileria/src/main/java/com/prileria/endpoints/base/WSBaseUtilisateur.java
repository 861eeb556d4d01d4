/*
 * Declares four POST routes under BaseUtilisateur that exchange JSON. Every route, retrievals
 * included, is POST, so the sub-path alone selects the operation and nothing is reachable by GET.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseUtilisateurDTO;

/**
 * Endpoint pour BaseUtilisateur
 */
@Path( "BaseUtilisateur" )
public interface WSBaseUtilisateur {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseUtilisateur" )
	public Response getListeBaseUtilisateur();

	/**
	 * The Integer id is the whole JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseUtilisateurById" )
	public Response getBaseUtilisateurById( Integer id );

	/**
	 * The BaseUtilisateurDTO is deserialized from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseUtilisateur" )
	public Response saveBaseUtilisateur( BaseUtilisateurDTO dto );

	/**
	 * Deletion takes the id as a bare body value, like getBaseUtilisateurById.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteBaseUtilisateurById" )
	public Response deleteBaseUtilisateurById( Integer id );
}
