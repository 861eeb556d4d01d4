/*
 * Declares five POST routes under BaseUtilisateurGoogle that exchange JSON. Four follow the
 * Integer-id or DTO body pattern of the sibling Base interfaces, and a fifth looks up by a String
 * email body.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseUtilisateurGoogleDTO;

/**
 * Endpoint pour BaseUtilisateurGoogle
 */
@Path( "BaseUtilisateurGoogle" )
public interface WSBaseUtilisateurGoogle {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseUtilisateurGoogle" )
	public Response getListeBaseUtilisateurGoogle();

	/**
	 * The Integer id is the entire request entity.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseUtilisateurGoogleById" )
	public Response getBaseUtilisateurGoogleById( Integer id );

	/**
	 * The BaseUtilisateurGoogleDTO is bound from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseUtilisateurGoogle" )
	public Response saveBaseUtilisateurGoogle( BaseUtilisateurGoogleDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteBaseUtilisateurGoogleById" )
	public Response deleteBaseUtilisateurGoogleById( Integer id );

	/**
	 * The email arrives as the String entity itself, not wrapped in an object, so the caller sends
	 * only that value as the body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseUtilisateurGoogleByEmail" )
	public Response getBaseUtilisateurGoogleByEmail( String email );
}
