/*
 * Declares the RHAbsences JSON routes, all reached by POST. There are four by-record routes, plus
 * an interval query and a query keyed on an employee id, both of which read their argument from
 * the request body.
 */
package com.prileria.endpoints.rh;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;

/**
 * Endpoint pour RHAbsences
 */
@Path( "RHAbsences" )
public interface WSRHAbsences {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeRHAbsences" )
	public Response getListeRHAbsences();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getRHAbsencesById" )
	public Response getRHAbsencesById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveRHAbsences" )
	public Response saveRHAbsences( RHAbsencesDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteRHAbsencesById" )
	public Response deleteRHAbsencesById( Integer id );

	/**
	 * This method path drops the RH prefix used by its siblings, so the full URL is
	 * RHAbsences/getListeAbsencesInIntervalle.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeAbsencesInIntervalle" )
	public Response getListeAbsencesInIntervalle( IntervalleLocalDateTimeDTO intervalle );

	/**
	 * Here the Integer body is named idSalarie rather than id, but it is still posted as a bare
	 * JSON number.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeRHAbsencesByIdSalarie" )
	public Response getListeRHAbsencesByIdSalarie( Integer idSalarie );
}
