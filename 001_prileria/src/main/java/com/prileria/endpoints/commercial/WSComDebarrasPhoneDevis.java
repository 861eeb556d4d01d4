/*
 * Declares the JAX-RS contract mounted at "ComDebarrasPhoneDevis". It offers fetch, save and
 * delete by id, plus "Light" variants for fetching one record and for listing. There is no plain
 * list operation, so a full listing is only reachable through getListeComDebarrasPhoneDevisLight.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisDTO;

/**
 * Endpoint pour ComDebarrasPhoneDevis
 */
@Path( "ComDebarrasPhoneDevis" )
public interface WSComDebarrasPhoneDevis {

	/**
	 * The id arrives as a bare JSON number in the body. The Light variant below expects the same
	 * input.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasPhoneDevisById" )
	public Response getComDebarrasPhoneDevisById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasPhoneDevis" )
	public Response saveComDebarrasPhoneDevis( ComDebarrasPhoneDevisDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasPhoneDevisById" )
	public Response deleteComDebarrasPhoneDevisById( Integer id );

	/**
	 * Takes the same body as getComDebarrasPhoneDevisById and differs only in the route it is
	 * served on.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasPhoneDevisLightById" )
	public Response getComDebarrasPhoneDevisLightById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasPhoneDevisLight" )
	public Response getListeComDebarrasPhoneDevisLight();
}
