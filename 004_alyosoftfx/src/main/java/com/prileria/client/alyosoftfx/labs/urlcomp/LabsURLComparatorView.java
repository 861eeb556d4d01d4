/*
 * Lets the user pick three text files in turn: old-site URLs, new-site URLs and a web-server
 * rewrite config. Each file's content is kept as a string from the controller's readFile. analyze
 * needs all three loaded. It lists old-site URLs whose new-site equivalent is absent from the
 * new-site list and is not named by any redirect rule. It drops common noise paths and prints the
 * result to standard output.
 */
package com.prileria.client.alyosoftfx.labs.urlcomp;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.control.labs.urlcomp.LabsURLComparatorController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.fxml.FXML;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Vue labs URL comparator associé à la vue LabsCompURL.fxml
 *
 */
@Component
public class LabsURLComparatorView extends AbstractFXController<LabsURLComparatorController> {
	
	private static final Logger logger = LogManager.getLogger(LabsURLComparatorView.class);
	
	// ATTRIBUTS
	
	// Fichier des url de l'ancien site
	private String debarras;
	
	// Fichier des url du nouveau site
	private String gso;
	
	// Fichier de config apache
	private String apache;
	
	// METHODES

    @Override
    @Value("/fxml/LabsCompURL.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }
	
    public void initView() {
        logger.debug("Initialisation de la lecture de gros fichier");
    }
    
    /**
     * Bouton fichier de l'ancien site
     */
    @FXML
    private void readDebarras() {
    	try {
    		FileChooser fileChooser = new FileChooser();
    		// showOpenDialog returns null when the user cancels. Any exception from reading lands
    		// in the catch below.
    		File file = fileChooser.showOpenDialog(getView().getScene().getWindow());
    		// If readFile throws, the assignment is skipped and the field keeps its previous
    		// content.
    		debarras = controller.readFile(file);
		} catch (Exception ex) {
			logger.error("Erreur lors de la lecture du fichier");
			ex.printStackTrace();
			showException("Lecture de fichier", ex);
		}
    }
    
    /**
     * Bouton fichier du nouveau site
     */
    @FXML
    private void readGso() {
    	try {
    		FileChooser fileChooser = new FileChooser();
    		File file = fileChooser.showOpenDialog(getView().getScene().getWindow());
    		// Same flow as readDebarras, filling the new-site content.
    		gso = controller.readFile(file);
		} catch (Exception ex) {
			logger.error("Erreur lors de la lecture du fichier");
			ex.printStackTrace();
			showException("Lecture de fichier", ex);
		}
    }
    
    /**
     * Bouton fichier apache
     */
    @FXML
    private void readApache() {
    	try {
    		FileChooser fileChooser = new FileChooser();
    		File file = fileChooser.showOpenDialog(getView().getScene().getWindow());
    		// Same flow again, filling the rewrite config content.
    		apache = controller.readFile(file);
		} catch (Exception ex) {
			logger.error("Erreur lors de la lecture du fichier");
			ex.printStackTrace();
			showException("Lecture de fichier", ex);
		}
    }
    
    /**
     * Bouton d'analyse de données
     */
    @FXML
    private void analyze() {
    	// Every field starts as null and is set only by its read button, so this guard covers any
    	// button not yet used.
    	if (debarras == null || gso == null || apache == null) {
    		logger.error("Les trois fichiers ne sont pas tous chargés");
    		showMessageWarning("Analyse", "Fichiers manquants", "Les trois fichiers doivent être chargés avant l'analyse");
    		return;
    	}
    	// Préparation des listes
    	List<String> listeLignesDebarras = Arrays.asList(debarras.split("\r\n"));
    	List<String> listeLignesGso = Arrays.asList(gso.split("\r\n"));
    	List<String> listeLignesApache = Arrays.asList(apache.split("\r\n"));
    	List<String> listeUrlDebarras = new ArrayList<>();
    	List<String> listeUrlGso = new ArrayList<>();
    	
    	// Ancien site (la première ligne est l'en-tête)
    	int numLigne = 0;
    	for (String ligne : listeLignesDebarras) {
    		if (numLigne != 0) {
    			// Only the first tab-separated column is kept, so "url\t200" yields "url"; a line
    			// with no tab is kept whole.
    			listeUrlDebarras.add(ligne.split("\t")[0]);
    		}
    		numLigne ++;
    	}
    	
    	// Nouveau site
    	numLigne = 0; 
    	for (String ligne : listeLignesGso) {
    		if (numLigne != 0) {
    			listeUrlGso.add(ligne.split("\t")[0]);
    		}
    		numLigne ++;
    	}
    	
    	// Apache
    	List<String> listeRedirection = new ArrayList<>();
    	for (String ligneApache : listeLignesApache) {
    		// Only lines marking a permanent redirect or a gone response are kept as redirect
    		// rules.
    		if (ligneApache.contains("R=301") || ligneApache.contains("[G]")) {
    			listeRedirection.add(ligneApache);
    		}
    	}
    	
    	// On ne garde que les url qui sont dans le fichier de l'ancien site, sans rédirection, absentes du fichier du nouveau site
    	List<String> listeUrlARediriger = new ArrayList<>();
    	for (String oldUrl : listeUrlDebarras) {
    		// Old-host URLs get the new host swapped in. For example, old prefix plus "/foo/"
    		// becomes new prefix plus "/foo/", with search key "foo/".
    		if (oldUrl.contains("https://www.ancien-site.example")) {
        		String newUrl = oldUrl.replace("https://www.ancien-site.example", "https://www.nouveau-site.example");
	    		// This is an exact string match against the first column of the new-site file.
	    		if (!listeUrlGso.contains(newUrl)) {
	    			boolean redirected = false;
	    			String redirToFind = newUrl.replace("https://www.nouveau-site.example/", "");
	    			for (String redirection : listeRedirection) {
	    				// This is a substring match over every rule with no early exit. For the
	    				// site root the key is empty, and contains("") is true, so the root counts
	    				// as redirected whenever at least one rule exists.
	    				if (redirection.contains(redirToFind)) {
	    					redirected = true;
	    				}
	    			}
	    			// What survives the filter below is an old URL that has no new-site page and
	    			// no redirect; the filter then drops feeds, pagination, query links, uploads
	    			// and static assets.
	    			if (!redirected) {
	    				// On enlève les petites erreurs
		    			if (!oldUrl.contains("/val-d-oise/")
		    					&& !oldUrl.contains("/cotes-d-armor/")
		    					&& !oldUrl.contains("/cote-d-or/")
		    					&& !oldUrl.contains("?p=")
		    					&& !oldUrl.contains("/feed")
		    					&& !oldUrl.contains("/page/")
		    					&& !oldUrl.contains("wp-content")
		    					&& !oldUrl.contains("photos-chantiers")
		    					&& !oldUrl.contains("?share")
		    					&& !oldUrl.contains("wp-json")
		    					&& !oldUrl.endsWith(".css")
		    					&& !oldUrl.endsWith(".woff")
		    					&& !oldUrl.endsWith(".woff2")
		    					&& !oldUrl.endsWith(".js")
		    					&& !oldUrl.endsWith(".eof")) {
		    				// Results keep the old file's order, and a URL listed twice is added
		    				// twice.
		    				listeUrlARediriger.add(oldUrl);
		    			}
	    			}
	    		}
        	}
    	}
    	
    	// The list goes only to the console, one URL per line; nothing is shown in the window.
    	for (String urlTodo : listeUrlARediriger) {
    		System.out.println(urlTodo);
    	}
    }
    
}
