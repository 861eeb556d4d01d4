/*
 * Declares four POST routes under ComDebarrasCriteresChamps, each consuming and producing JSON.
 * All use POST, so a retrieval is not reachable by GET and only the sub-path picks the operation.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;

/**
 * Endpoint pour ComDebarrasCriteresChamps
 */
@Path( "ComDebarrasCriteresChamps" )
public interface WSComDebarrasCriteresChamps {

	/**
	 * There is no entity parameter, so the body is not read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasCriteresChamps" )
	public Response getListeComDebarrasCriteresChamps();

	/**
	 * The Integer id is the whole request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasCriteresChampsById" )
	public Response getComDebarrasCriteresChampsById( Integer id );

	/**
	 * The ComDebarrasCriteresChampsDTO is bound from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasCriteresChamps" )
	public Response saveComDebarrasCriteresChamps( ComDebarrasCriteresChampsDTO dto );

	/**
	 * Deletion also takes a bare Integer body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasCriteresChampsById" )
	public Response deleteComDebarrasCriteresChampsById( Integer id );
}
