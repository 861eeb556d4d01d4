package com.prileria.client.ws.utils;

import com.prileria.client.ws.call.RESTClientAdmParametres;
import com.prileria.server.exceptions.PrileriaException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * <p>
 * Utilitaire de gestion du cache.
 * </p>
 *
 */
@Service
public class CacheUtil {

	private static final Logger logger = LogManager.getLogger(CacheUtil.class);
	private final RESTClientAdmParametres restClientAdmParametres;

	public CacheUtil(RESTClientAdmParametres restClientAdmParametres) {
		this.restClientAdmParametres = restClientAdmParametres;
	}

	/**
	 * <p>
	 * Retourne la version en cours sur le serveur pour le code spécifié.
	 * </p>
	 * 
	 * @param code
	 * @return
	 * @throws PrileriaException
	 */
	public Integer getVersionOnServer(String code) throws PrileriaException {

		return this.restClientAdmParametres.getIntegerParametreByCode(code);
	}

	/**
	 * <p>
	 * Retourne la dernière version en cours dans le cache pour le code spécifié.
	 * </p>
	 * 
	 * @param code
	 * @return
	 * @throws PrileriaException
	 */
	public Integer getVersionInCache(String code) throws PrileriaException {

		List<Integer> listeVersionsExistantes = new ArrayList<Integer>();

		// Lecture du contenu du répertoire de cache dans une liste
		File dir = new File("C:/PrileriaFX/cache/");
		File[] cacheFiles = dir.listFiles();

		// Alimentation de la liste des versions existantes
		if (cacheFiles != null) {
			for (int i = 0; i < cacheFiles.length; i++) {
				String name = cacheFiles[i].getName();
				// A match anywhere in the name is accepted, but the version is read after the
				// first code.length() characters, so names must start with the code. A non-numeric
				// rest throws NumberFormatException.
				if (name.contains(code)) {
					// Cache files are named code followed by version: code "PARAM" and file
					// "PARAM12" give version 12.
					listeVersionsExistantes.add(Integer.parseInt(name.substring(code.length(), name.length())));
				}
			}
		}

		// Retour de null si il n'y a pas eu de cache
		if (listeVersionsExistantes.isEmpty()) {
			// Null means no file for this code exists, or the cache directory is missing.
			return null;
		}

		// Tri de la liste
		Collections.sort(listeVersionsExistantes, (v1, v2) -> v2.compareTo(v1));

		return listeVersionsExistantes.get(0);
	}

	/**
	 * <p>
	 * Stocke le Json en cache. Supprime tous les autres fichiers de cache pour le
	 * code spécifié.
	 * </p>
	 * 
	 * @param code
	 * @param version
	 * @throws IOException
	 * @throws PrileriaException
	 */
	public void pushInCache(String code, Integer version, String json) throws IOException, PrileriaException {

		List<String> listCachedFiles = new ArrayList<String>();

		// Lecture du contenu du répertoire de cache dans une liste
		File dir = new File("C:/PrileriaFX/cache/");
		// Existing files for the code are listed before the new one is written.
		File[] cacheFiles = dir.listFiles();

		// Alimentation de la liste des versions existantes
		if (cacheFiles != null) {
			for (int i = 0; i < cacheFiles.length; i++) {
				String name = cacheFiles[i].getName();
				if (name.contains(code)) {
					listCachedFiles.add(name);
				}
			}
		}

		dir.mkdirs();
		File fileToWrite = new File("C:/PrileriaFX/cache/" + code + version);
		// Passing false truncates any file already holding this version.
		try (FileWriter fr = new FileWriter(fileToWrite, false)) {
			fr.write(json);

			// Nettoyage des fichiers de cache de ce code
			for (String fileNameToDelete : listCachedFiles) {
				File toDelete = new File("C:/PrileriaFX/cache/" + fileNameToDelete);
				// A failed delete stops the cleanup with PrileriaException after the new file has
				// already been written.
				if (!toDelete.delete()) {
					throw new PrileriaException("Erreur lors de la suppression d'un fichier de cache obsolète");
				}
			}
		} catch (IOException ex) {
			logger.error("Erreur lors de la mise en cache", ex);
			throw ex;
		}
	}

	/**
	 * <p>
	 * Lit le contenu de la dernière version en cache pour le code spécifié.
	 * </p>
	 *
	 * @param code
	 * @return
	 * @throws IOException
	 */
	public String readFromCache(String code) throws IOException {

		// On cherche la dernière version en cache
		List<Integer> listeVersionsExistantes = new ArrayList<Integer>();

		// Lecture du contenu du répertoire de cache dans une liste
		File dir = new File("C:/PrileriaFX/cache/");
		File[] cacheFiles = dir.listFiles();

		// Alimentation de la liste des versions existantes
		if (cacheFiles != null) {
			for (int i = 0; i < cacheFiles.length; i++) {
				String name = cacheFiles[i].getName();
				if (name.contains(code)) {
					listeVersionsExistantes.add(Integer.parseInt(name.substring(code.length(), name.length())));
				}
			}
		}

		// Tri de la liste
		Collections.sort(listeVersionsExistantes, (v1, v2) -> v2.compareTo(v1));

		// Recherche du fichier de cache à charger en mémoire
		File cachedFile = new File("C:/PrileriaFX/cache/" + code + String.valueOf(listeVersionsExistantes.get(0)));

		// At least one file for the code must exist, or get(0) above throws
		// IndexOutOfBoundsException. Bytes are decoded with the platform default charset.
		try (InputStream is = new FileInputStream(cachedFile);
				BufferedReader buf = new BufferedReader(new InputStreamReader(is));) {

			String line = buf.readLine();
			StringBuilder sb = new StringBuilder();

			while (line != null) {
				// Lines are rejoined with "\n", so CRLF endings become "\n" and a non-empty file's
				// result always ends with one.
				sb.append(line).append("\n");
				line = buf.readLine();
			}

			String fileAsString = sb.toString();

			return fileAsString;
		} catch (IOException ex) {
			logger.error("Erreur lors de la lecture du cache", ex);
			throw ex;
		}
	}
}
