/*
 * Declares seven POST routes under BaseUtilisateurSafe that exchange JSON. Besides list, lookup by
 * Integer id, save and delete, it offers lookup by a String username body and listing by an
 * Integer idGroupe body. It also has a second save route that takes the same
 * BaseUtilisateurSafeDTO type as saveBaseUtilisateurSafe.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;

/**
 * Endpoint pour BaseUtilisateurSafe
 */
@Path( "BaseUtilisateurSafe" )
public interface WSBaseUtilisateurSafe {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseUtilisateurSafe" )
	public Response getListeBaseUtilisateurSafe();

	/**
	 * The Integer id is the whole JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseUtilisateurSafeById" )
	public Response getBaseUtilisateurSafeById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseUtilisateurSafe" )
	public Response saveBaseUtilisateurSafe( BaseUtilisateurSafeDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteBaseUtilisateurSafeById" )
	public Response deleteBaseUtilisateurSafeById( Integer id );

	/**
	 * The username is the String entity itself.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseUtilisateurSafeByUsername" )
	public Response getBaseUtilisateurSafeByUsername( String username );

	/**
	 * idGroupe is sent as a bare Integer body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseUtilisateurSafeByIdGroupe" )
	public Response getListeBaseUtilisateurSafeByIdGroupe( Integer idGroupe );

	/**
	 * Accepts the same DTO type as saveBaseUtilisateurSafe, so only the sub-path decides which
	 * handling the implementation applies.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseUtilisateurSafeAutorisationsSpeciales" )
	public Response saveBaseUtilisateurSafeAutorisationsSpeciales( BaseUtilisateurSafeDTO utilisateur );
}
