package com.prileria.client.aion.matiere.particules.quantas.couleur;

/**
 * 
 * La charge de couleur est un type spécifique de charge que partie prenante dans les interactions 
 * fortes entre quarks et gluons dans la chromodynamique quantique (QCD).
 * 
 * La charge de la couleur est un mécanisme afin d'avoir une charge de courants invariants dûes
 * à des alsolutions de la théorie de Yang-Mills sans défaut d'interaction.
 * 
 * Les Quarks, décomposées ou courbées, ne sont jamais des particules singulières.
 * 
 * Les Leptons, étant des particules singulières, n'ont pas de charge de couleur
 * 
 * La charge de couleur est la version SU(3).
 * 
 * Elle est donné dans la théeorie élrctrofaible sous l'ectromagnetism U(1)
 * 
 * <p>
 * 
 * Une paire de quarks, anti-quarks, ou une combinaison nommée sera noir.
 * 1/3 Rouge, 1/3 Vert, 1/3 Bleu donne un mélange de gris.
 * 
 * Les contraintes additionnelles sont un mécanisme afin d'avoir une charge de
 * courant invariant dûe à absolutions de la théorie
 * Yang-Mills sans défaut d'interaction.
 * 
 * Les Quarks, décomposées ou courbées, ne sont jamais des particules singulières.
 * 
 * Les Leptons étant des particules singulières n'ont pas de charge de couleur.
 * 
 * La charge de couleur est la version SU(3)
 * 
 * Elle est donné dans la théorie électrofable sous l'electromagetism U(1)
 *
 */
public class QuantaCouleur {

}
