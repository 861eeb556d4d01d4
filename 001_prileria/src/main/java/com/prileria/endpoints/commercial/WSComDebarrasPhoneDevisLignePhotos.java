/*
 * Declares the JAX-RS contract mounted at "ComDebarrasPhoneDevisLignePhotos", with the plural
 * "Photos" in both the type and the method paths. It exposes four POST operations exchanging JSON.
 * Clients must use the exact path strings, for example
 * ComDebarrasPhoneDevisLignePhotos/getComDebarrasPhoneDevisLignePhotosById.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLignePhotosDTO;

/**
 * Endpoint pour ComDebarrasPhoneDevisLignePhotos
 */
@Path( "ComDebarrasPhoneDevisLignePhotos" )
public interface WSComDebarrasPhoneDevisLignePhotos {

	/**
	 * No entity parameter is declared, so the request body is not consumed.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasPhoneDevisLignePhotos" )
	public Response getListeComDebarrasPhoneDevisLignePhotos();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasPhoneDevisLignePhotosById" )
	public Response getComDebarrasPhoneDevisLignePhotosById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasPhoneDevisLignePhotos" )
	public Response saveComDebarrasPhoneDevisLignePhotos( ComDebarrasPhoneDevisLignePhotosDTO dto );

	/**
	 * The id comes from the JSON body, for example 4.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasPhoneDevisLignePhotosById" )
	public Response deleteComDebarrasPhoneDevisLignePhotosById( Integer id );
}
