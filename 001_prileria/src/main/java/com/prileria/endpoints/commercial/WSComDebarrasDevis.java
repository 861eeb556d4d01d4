/*
 * Declares eighteen POST routes under ComDebarrasDevis. Besides the id and DTO routes shared with
 * other endpoints, some take a ComDebarrasDevisDTO, a ComDebarrasDevisGenerationOptionDTO, a
 * ComDebarrasDevisLightDTO, a ComDebarrasConfirmationReceptionDTO, a SendSMSDevisDTO or a
 * java.time LocalDate as the JSON body. Every route produces JSON except getFileDevis, which
 * offers either a PDF or a generic octet stream.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.time.LocalDate;

import com.prileria.server.dto.commercial.ComDebarrasConfirmationReceptionDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisGenerationOptionDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLightDTO;
import com.prileria.server.dto.commons.SendSMSDevisDTO;

/**
 * Endpoint pour ComDebarrasDevis
 */
@Path( "ComDebarrasDevis" )
public interface WSComDebarrasDevis {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevis" )
	public Response getListeComDebarrasDevis();

	/**
	 * The Integer id is the entire JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasDevisById" )
	public Response getComDebarrasDevisById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasDevis" )
	public Response saveComDebarrasDevis( ComDebarrasDevisDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasDevisById" )
	public Response deleteComDebarrasDevisById( Integer id );

	/**
	 * The ComDebarrasConfirmationReceptionDTO is the sole entity, so every value the confirmation
	 * needs must be inside it.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "confirmerReceptionPhysique" )
	public Response confirmerReceptionPhysique( ComDebarrasConfirmationReceptionDTO dto );

	/**
	 * Takes the same ComDebarrasDevisDTO type as saveComDebarrasDevis; only the sub-path selects
	 * which handling applies.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "generateDevis" )
	public Response generateDevis( ComDebarrasDevisDTO devis );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "generateDevisOptions" )
	public Response generateDevisOptions( ComDebarrasDevisGenerationOptionDTO devis );

	/**
	 * The LocalDate is read from the JSON body, so its textual form depends on how the JSON
	 * provider maps java.time types.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "generateNumeroDevis" )
	public Response generateNumeroDevis( LocalDate date );

	/**
	 * The idDevis is the bare Integer body. JAX-RS matches the request's Accept header against the
	 * two listed types, so a client that accepts only application/json finds no acceptable type on
	 * this route.
	 */
	@POST
	@Produces( { "application/pdf", MediaType.APPLICATION_OCTET_STREAM } )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getFileDevis" )
	public Response getFileDevis( Integer idDevis );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisAPlannifier" )
	public Response getListeComDebarrasDevisAPlannifier();

	/**
	 * The single LocalDate is the whole body, as in getListeComDebarrasDevisLightAfter; the
	 * implementation decides how it is matched.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisByPlanningSemaine" )
	public Response getListeComDebarrasDevisByPlanningSemaine( LocalDate date );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisLight" )
	public Response getListeComDebarrasDevisLight();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisLightAfter" )
	public Response getListeComDebarrasDevisLightAfter( LocalDate dateRecherche );

	/**
	 * Takes no parameter; getListePlanningDevisOptionnablesByDate below is the variant that takes
	 * a LocalDate body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningDevisOptionnables" )
	public Response getListePlanningDevisOptionnables();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningDevisOptionnablesByDate" )
	public Response getListePlanningDevisOptionnablesByDate( LocalDate date );

	/**
	 * The SendSMSDevisDTO is the only input, read from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "sendSMSDevisSent" )
	public Response sendSMSDevisSent( SendSMSDevisDTO smsDto );

	/**
	 * updateDevisLight and updateValidationDevis both take a ComDebarrasDevisLightDTO, so the same
	 * JSON shape reaches two different handlers chosen by sub-path.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "updateDevisLight" )
	public Response updateDevisLight( ComDebarrasDevisLightDTO devis );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "updateValidationDevis" )
	public Response updateValidationDevis( ComDebarrasDevisLightDTO devis );
}
