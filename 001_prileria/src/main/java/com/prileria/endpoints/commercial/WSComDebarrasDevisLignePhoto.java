/*
 * Declares the JAX-RS contract mounted at "ComDebarrasDevisLignePhoto": list, fetch by id, save
 * and delete by id, all as POST with JSON in and out. The methods return an untyped Response, so
 * the signatures do not fix the shape of the returned JSON.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commercial.ComDebarrasDevisLignePhotoDTO;

/**
 * Endpoint pour ComDebarrasDevisLignePhoto
 */
@Path( "ComDebarrasDevisLignePhoto" )
public interface WSComDebarrasDevisLignePhoto {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisLignePhoto" )
	public Response getListeComDebarrasDevisLignePhoto();

	/**
	 * The id comes from the request body as a plain JSON number. Nothing in the URL carries it.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasDevisLignePhotoById" )
	public Response getComDebarrasDevisLignePhotoById( Integer id );

	/**
	 * The whole DTO is bound from the JSON body, and this same path is the only write operation
	 * the interface declares.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasDevisLignePhoto" )
	public Response saveComDebarrasDevisLignePhoto( ComDebarrasDevisLignePhotoDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasDevisLignePhotoById" )
	public Response deleteComDebarrasDevisLignePhotoById( Integer id );
}
