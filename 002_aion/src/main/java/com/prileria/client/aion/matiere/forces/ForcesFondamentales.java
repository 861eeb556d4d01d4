package com.prileria.client.aion.matiere.forces;

/**
 * Matière : Force
 * 
 * 
Il existe quatre forces fondamentales dans la nature : les interactions faible, forte, gravitationnelle et électromagnétique.

Si l’interaction électromagnétique n’agit qu’entre les particules électriquement chargées, et si l’interaction gravitationnelle n’agit qu’entre les particules possédant une masse, l’interaction faible implique les leptons et les neutrinos et l’interaction forte met en jeu des particules neutres ou chargées.

Chaque force porte avec elle des aptitudes fondamentales : 
- les leptons ne subissent pas les interactions fortes mais, par ailleurs, participent à toutes les autres (faible, gravitationnelle, électromagnétique), 
- les neutrinos ne subissent que l’interaction faible, 
- les quarks ne spécifient aucune exclusion : ils patissent de toutes les forces (forte, faible, gravitationnelle et électromagnétique),
- les photons donnent naissance à l’interaction électromagnétique,
- les bosons intermédiaires sont les vecteurs de l’interaction faible,
- les gluons sont responsables de l’interaction forte,
- le graviton est, en théorie, responsable de l’interaction gravitationnelle.
 *
 */
public class ForcesFondamentales {
}
