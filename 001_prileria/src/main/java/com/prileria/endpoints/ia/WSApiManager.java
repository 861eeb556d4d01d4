/*
 * Declares the JAX-RS contract mounted at "ApiManager". Most operations take the API key fkApi as
 * a bare JSON body, and two of them add a query-string parameter. Every operation is a POST
 * returning a raw Response.
 */
package com.prileria.endpoints.ia;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.ia.ApiTestDemandeDTO;

/**
 * Endpoint pour ApiManager
 */
@Path( "ApiManager" )
public interface WSApiManager {

	/**
	 * fkApi is the whole request body, for example 3.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "demanderAccesOvh" )
	public Response demanderAccesOvh( Integer fkApi );

	/**
	 * fkApi comes from the body and version from the query string, as in
	 * ApiManager/getEndpoints?version=v2 with body 3. If version is absent from the URL, the
	 * parameter is null.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getEndpoints" )
	public Response getEndpoints( Integer fkApi, @QueryParam( "version" ) String version );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeApis" )
	public Response getListeApis();

	/**
	 * limite is a primitive int from the query string, so an absent value yields 0. A value that
	 * cannot be parsed as an int makes JAX-RS answer 404 before the method runs.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getLogsPourApi" )
	public Response getLogsPourApi( Integer fkApi, @QueryParam( "limite" ) int limite );

	/**
	 * Here limite is read from the body rather than the query string, so a caller posts a bare
	 * number such as 50.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getLogsRecents" )
	public Response getLogsRecents( int limite );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getValeursPredefinies" )
	public Response getValeursPredefinies( Integer fkApi );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getVersions" )
	public Response getVersions( Integer fkApi );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "synchroniserEndpoints" )
	public Response synchroniserEndpoints( Integer fkApi );

	/**
	 * The ApiTestDemandeDTO is bound from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "testerAppel" )
	public Response testerAppel( ApiTestDemandeDTO demande );

	/**
	 * The id is taken from the body. The method takes only an id, with no target value for the
	 * flag.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "toggleActif" )
	public Response toggleActif( Integer id );
}
