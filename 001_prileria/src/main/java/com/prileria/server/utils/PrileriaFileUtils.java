/*
 * Walks a directory tree depth first, appending each subdirectory's absolute path to a list
 * supplied by the caller. The starting directory itself is never added.
 */
package com.prileria.server.utils;

import java.io.File;
import java.util.List;

/**
 * Classe utilitaire pour les manipulations de fichiers
 */
public class PrileriaFileUtils {

	private PrileriaFileUtils() {
	}

	/**
	 * Lister récursivement les sous-répertoires d'un répertoire
	 * 
	 * @param directory         chemin du répertoire à parcourir
	 * @param listeRepertoires  liste complétée avec le chemin absolu de chaque sous-répertoire
	 */
	public static void listDirectories(String directory, List<String> listeRepertoires) {
		File[] fichiers = new File(directory).listFiles();
		// A null from listFiles (the path is not a directory, or cannot be read) just ends this
		// branch.
		if (null == fichiers) {
			return;
		}
		for (File fichier : fichiers) {
			if (fichier.isDirectory()) {
				listeRepertoires.add(fichier.getAbsolutePath());
				// The parent is added before recursing, so a/b comes before a/b/c.
				listDirectories(fichier.getAbsolutePath(), listeRepertoires);
			}
		}
	}
}
