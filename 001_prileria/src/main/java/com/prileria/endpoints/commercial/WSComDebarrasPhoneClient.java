/*
 * Declares the JAX-RS contract mounted at "ComDebarrasPhoneClient": list, fetch, save and delete,
 * each a POST exchanging JSON. Because every method returns a raw Response, the status and body
 * come entirely from the implementing class.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasPhoneClientDTO;

/**
 * Endpoint pour ComDebarrasPhoneClient
 */
@Path( "ComDebarrasPhoneClient" )
public interface WSComDebarrasPhoneClient {

	/**
	 * Declares no entity parameter, so a body posted here is not read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasPhoneClient" )
	public Response getListeComDebarrasPhoneClient();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasPhoneClientById" )
	public Response getComDebarrasPhoneClientById( Integer id );

	/**
	 * The complete ComDebarrasPhoneClientDTO is deserialized from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasPhoneClient" )
	public Response saveComDebarrasPhoneClient( ComDebarrasPhoneClientDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasPhoneClientById" )
	public Response deleteComDebarrasPhoneClientById( Integer id );
}
