package com.prileria.server.dto.ia;

/**
 * Résultat de la synchronisation des endpoints d'une API.
 */
public class ApiSynchronisationResultatDTO {

}
