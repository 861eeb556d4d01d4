/*
 * Declares the RHSalaries routes, all POST with JSON bodies. Besides the four routes shared with
 * the other RH resources, there are two routes keyed on idSalarie, one keyed on idUtilisateur and
 * one with no argument. All three keyed lookups read a bare Integer from the body.
 */
package com.prileria.endpoints.rh;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.rh.RHSalariesDTO;

/**
 * Endpoint pour RHSalaries
 */
@Path( "RHSalaries" )
public interface WSRHSalaries {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeRHSalaries" )
	public Response getListeRHSalaries();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getRHSalariesById" )
	public Response getRHSalariesById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveRHSalaries" )
	public Response saveRHSalaries( RHSalariesDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteRHSalariesById" )
	public Response deleteRHSalariesById( Integer id );

	/**
	 * This route and the next both take idSalarie and differ only in the path segment. The only
	 * difference visible here is the URL.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeEntreprisesByFkSalarie" )
	public Response getListeEntreprisesByFkSalarie( Integer idSalarie );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeEntreprisesExploitationByFkSalarie" )
	public Response getListeEntreprisesExploitationByFkSalarie( Integer idSalarie );

	/**
	 * This route has no parameter, so no body is read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeRHSalariesActifs" )
	public Response getListeRHSalariesActifs();

	/**
	 * The body holds idUtilisateur, not an employee id, so clients must send the other kind of key
	 * here.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getRHSalariesByFkUtilisateur" )
	public Response getRHSalariesByFkUtilisateur( Integer idUtilisateur );
}
