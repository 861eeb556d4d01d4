/*
 * Declares the JAX-RS contract mounted at "ComDebarrasPhoneDevisPrestaSup": list, fetch, save and
 * delete by id, each a POST that consumes and produces JSON. The untyped Response leaves the
 * status and the body to the implementing class.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisPrestaSupDTO;

/**
 * Endpoint pour ComDebarrasPhoneDevisPrestaSup
 */
@Path( "ComDebarrasPhoneDevisPrestaSup" )
public interface WSComDebarrasPhoneDevisPrestaSup {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasPhoneDevisPrestaSup" )
	public Response getListeComDebarrasPhoneDevisPrestaSup();

	/**
	 * Binds the id from the request body rather than the URL.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasPhoneDevisPrestaSupById" )
	public Response getComDebarrasPhoneDevisPrestaSupById( Integer id );

	/**
	 * The whole ComDebarrasPhoneDevisPrestaSupDTO is read from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasPhoneDevisPrestaSup" )
	public Response saveComDebarrasPhoneDevisPrestaSup( ComDebarrasPhoneDevisPrestaSupDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasPhoneDevisPrestaSupById" )
	public Response deleteComDebarrasPhoneDevisPrestaSupById( Integer id );
}
