package com.prileria.client.aion;

import com.prileria.client.aion.ensdf.IsotopeFactoryENSDF;
import com.prileria.client.aion.ensdf.datas.ParsedENSDF;
import com.prileria.client.aion.ensdf.parser.ParserENSDF;
import com.prileria.client.aion.gnds.parser.ENSDF_GNDS_LinkHelper;
import com.prileria.client.aion.matiere.atome.Isotope;
import com.prileria.client.aion.matiere.particules.factory.TablePeriodiqueElements.Element;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Start {
	
	//----------------------------------------------------------
	// Point d'entrée
	//----------------------------------------------------------
	/**
	 * Point d'entrée de l'application.
	 * Sert à démarrer l'extraction ENSDF et sa liaison avec GNDS.
	 */
	public static void main(String[] args) throws Exception {
		// A fresh instance is created on each run, so the isotope map starts empty. Any exception
		// from parsing or linking is thrown out of main.
		Start start = new Start();
		start.extractENSDFDatas();
	}

	//----------------------------------------------------------
	// Attributs
	//----------------------------------------------------------
	private Map<Element, List<Isotope>> mapIsotopes = new EnumMap<>(Element.class);
	
	//----------------------------------------------------------
	// Méthodes
	//----------------------------------------------------------
		/*
		 * Extraction des données ENSDF
		 */
		private void extractENSDFDatas() throws Exception {
			
			// on initialise la table des périodiques
			initMapWithElements();
			
			// Relative paths resolve against the working directory, so the program must be started
			// from the project root for both resource folders to be found.
			String cheminENSDF = "src/main/resources/ensdf/20251201/isotopes/";
			Path pathENSDF = Paths.get(cheminENSDF);
			
			ParserENSDF parserENSDF = new ParserENSDF();
			ParsedENSDF parsedENSDF = parserENSDF.parseDirectory(pathENSDF);
			// Isotopes are built before the GNDS link step. Only the parsed data set is passed to
			// the linker, not this list.
			List<Isotope> isotopes = IsotopeFactoryENSDF.buildIsotopes(parsedENSDF);

			// liaison des données GNDS avec les données ENSDF
			Path gndsRoot = Paths.get("src/main/resources/gnds/reactions");
			Path allMapFile = gndsRoot.resolve("all.map");

			ENSDF_GNDS_LinkHelper.linkGNDSWithENSDF(parsedENSDF, allMapFile);

			// On indexe toute cette mouscaillerie
			indexIsotopesParElement(isotopes);
		
			// EnumMap iterates in Element declaration order and each list is already sorted by A,
			// so the output is grouped by element, then by mass number.
			for (Entry<Element, List<Isotope>> mapElements : mapIsotopes.entrySet()) {
				for (Isotope isotope : mapElements.getValue()) {
					System.out.println("NUCID " + isotope.getNom() + " : Protons (" + isotope.getNbProtons() + ") / Neutrons (" + isotope.getNbNeutrons() + ")");
				}
			}
			System.out.println();
			
		}
		
		
		/*
		 * Initialisation de la Map avec tous les éléments de la table
		 */
		private void initMapWithElements() {
			for (Element element : Element.values()) {
				mapIsotopes.put(element, new ArrayList<>());
			}		
		}
		
		
		/*
		 * Indexation des isotopes par element (représenté par un Enum)
		 */
		 private void indexIsotopesParElement(List<Isotope> isotopes) {
			    // Clearing drops the empty lists added by initMapWithElements. Afterwards only
			    // elements with at least one isotope have an entry.
			    mapIsotopes.clear();

			    for (Isotope iso : isotopes) {
			        Element element = iso.getElement();
			        if (element == null) {
			            // on ignore ceux qui ne sont pas reconnus
			            continue;
			        }
			        mapIsotopes
			            .computeIfAbsent(element, e -> new ArrayList<>())
			            .add(iso);
			    }

			    // trier chaque liste
			    for (List<Isotope> list : mapIsotopes.values()) {
			        // The sort key is A = protons + neutrons, e.g. 56 + 79 = 135. Ties cannot come
			        // from buildIsotopes, which keeps one isotope per A and element.
			        list.sort((i1, i2) -> {
						long a1 = i1.getNbProtons() + i1.getNbNeutrons();
						long a2 = i2.getNbProtons() + i2.getNbNeutrons();
						return Long.compare(a1, a2); // tri par A
					});
			    }
			}
	
}
