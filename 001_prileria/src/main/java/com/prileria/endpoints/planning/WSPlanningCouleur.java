/*
 * Declares the JAX-RS contract mounted at "PlanningCouleur": the four usual POST operations plus a
 * bulk save. Every operation exchanges JSON and returns an untyped Response.
 */
package com.prileria.endpoints.planning;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;

import com.prileria.server.dto.planning.PlanningCouleurDTO;

/**
 * Endpoint pour PlanningCouleur
 */
@Path( "PlanningCouleur" )
public interface WSPlanningCouleur {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningCouleur" )
	public Response getListePlanningCouleur();

	/**
	 * The id comes from the body as a plain JSON number.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPlanningCouleurById" )
	public Response getPlanningCouleurById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningCouleur" )
	public Response savePlanningCouleur( PlanningCouleurDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePlanningCouleurById" )
	public Response deletePlanningCouleurById( Integer id );

	/**
	 * The body must be a JSON array of PlanningCouleurDTO objects. A request carrying three
	 * colours arrives as a three-element list and is stored in one call, instead of three calls to
	 * savePlanningCouleur.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveListePlanningCouleur" )
	public Response saveListePlanningCouleur( List<PlanningCouleurDTO> listeCouleursToUpdate );
}
