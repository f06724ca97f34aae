package org.zentenor.lib.bibliom.horaires;

/**
 * Cible Gson des objets du tableau "telephones" de la réponse horaires. Aucune valeur n'en est lue
 * par l'application: Gson ignore les clés de ces objets.
 */
public class BibliothequeInfoTelephoneBean extends Reflection {

}
