/*
 * Declares the JAX-RS contract mounted at "PlanningDevis". It holds the four usual operations, an
 * operation taking fkPlanningDevis, an interval lookup and a save taking a
 * PlanningDevisSplittedDTO. Every operation is a POST with JSON in and out.
 */
package com.prileria.endpoints.planning;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningDevisSplittedDTO;

/**
 * Endpoint pour PlanningDevis
 */
@Path( "PlanningDevis" )
public interface WSPlanningDevis {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningDevis" )
	public Response getListePlanningDevis();

	/**
	 * The id is posted as a bare JSON number.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPlanningDevisById" )
	public Response getPlanningDevisById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningDevis" )
	public Response savePlanningDevis( PlanningDevisDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePlanningDevisById" )
	public Response deletePlanningDevisById( Integer id );

	/**
	 * fkPlanningDevis is the entire request body, for example 42. It is the same shape of input as
	 * the id in getPlanningDevisById.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "createClientFromPlanningDevis" )
	public Response createClientFromPlanningDevis( Integer fkPlanningDevis );

	/**
	 * Deserializes an IntervalleLocalDateTimeDTO from the body, the same input type used by
	 * WSPlanning and WSPlanningDebarras.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningDevisInIntervalle" )
	public Response getListePlanningDevisInIntervalle( IntervalleLocalDateTimeDTO intervalle );

	/**
	 * The body is bound to PlanningDevisSplittedDTO, not PlanningDevisDTO, and the route is
	 * savePlanningDevisExploded. A client therefore has to match both this path string and the
	 * split DTO's structure.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningDevisExploded" )
	public Response savePlanningDevisExploded( PlanningDevisSplittedDTO listeDevisSplitted );
}
