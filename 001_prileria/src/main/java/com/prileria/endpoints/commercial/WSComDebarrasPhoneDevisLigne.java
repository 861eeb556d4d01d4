/*
 * Declares the JAX-RS contract mounted at "ComDebarrasPhoneDevisLigne": list, fetch by id, save
 * and delete by id. All of them are POST operations that take and return JSON through a raw
 * Response.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLigneDTO;

/**
 * Endpoint pour ComDebarrasPhoneDevisLigne
 */
@Path( "ComDebarrasPhoneDevisLigne" )
public interface WSComDebarrasPhoneDevisLigne {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasPhoneDevisLigne" )
	public Response getListeComDebarrasPhoneDevisLigne();

	/**
	 * The id is the whole request body, sent as a JSON number.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasPhoneDevisLigneById" )
	public Response getComDebarrasPhoneDevisLigneById( Integer id );

	/**
	 * Saves one DTO per request. Unlike WSComDebarrasDevisLigne, this contract has no list-save
	 * operation.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasPhoneDevisLigne" )
	public Response saveComDebarrasPhoneDevisLigne( ComDebarrasPhoneDevisLigneDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasPhoneDevisLigneById" )
	public Response deleteComDebarrasPhoneDevisLigneById( Integer id );
}
