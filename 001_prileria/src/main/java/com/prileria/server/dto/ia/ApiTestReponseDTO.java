package com.prileria.server.dto.ia;

/**
 * Réponse d'un test d'appel d'une API externe.
 */
public class ApiTestReponseDTO {

}
