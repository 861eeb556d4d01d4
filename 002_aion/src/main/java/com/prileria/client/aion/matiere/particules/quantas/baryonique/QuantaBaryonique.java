package com.prileria.client.aion.matiere.particules.quantas.baryonique;

/**
 * 
 * La charge baryonique est également appelé nombre baryonique.
 * C'est une mesure de la conservation baryonique. Elle est proportionnelle au nombre de baryons
 * contenu dans un système physique, avec conventionnellement une charge de +1 pour l'état de base
 * de baryon (les quarks) et -1 pour l'état dit "anti-baryons".
 * 
 * Comme pas un membre de la théorie de modèle standard, car elle est conservée dans tous les processus
 * connus, elle est souvent pris pour être un nombre quantique cohérent. Le numéro est additif et ne peut
 * être convertie en nombre leptonique. De nombreux baryons ont subi la "désintégration baryonique", auquciel,
 * pour par exemple, un neutron et un proton, forme un pion neutre, un électron et un antineutrino électronique.
 * La charge baryonique peut fluctuer de façon transitoire pour les réactions entre les particules hypothétiques 
 * et les anti-particules.
 * 
 */
public class QuantaBaryonique {

}
