/*
 * Declares three POST routes under BaseAuthentication, each taking and returning JSON and told
 * apart only by its sub-path.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commons.CredentialsDTO;

/**
 * Endpoint pour BaseAuthentication
 */
@Path( "BaseAuthentication" )
public interface WSBaseAuthentication {

	/**
	 * The unannotated CredentialsDTO parameter is the request entity, read from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "authenticateAdmin" )
	public Response authenticateAdmin( CredentialsDTO credentialsDTO );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "authenticateUser" )
	public Response authenticateUser( CredentialsDTO credentialsDTO );

	/**
	 * The String parameter receives the request body, not a query or path value.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPublicKey" )
	public Response getPublicKey( String clientPublicKey );
}
