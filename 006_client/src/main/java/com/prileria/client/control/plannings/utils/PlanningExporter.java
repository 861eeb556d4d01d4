/*
 * Builds a weekly planning workbook in Excel format, with one sheet per company, from data pushed
 * beforehand through the inject methods into static fields. The inject calls must come first.
 * injectEntreprises must precede injectSalaries and injectPlannings, because both read the company
 * map it creates. exportPlannings maps each weekday of the injected date's week to a column,
 * creates the workbook and its sheets, and fills each sheet top to bottom: title, dates, employee
 * rows with absences and holidays, hotels, then interventions. It then sets column widths, writes
 * the file and clears all static state, while each sheet's row positions come from a running row
 * counter passed between the section builders.
 */
package com.prileria.client.control.plannings.utils;

import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.rh.RHSalariesEntrepriseDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Class utilisé pour exporter sous forme de fichiers Excel les plannings Semaine<br>
 * Un planning Semaine est un fichier par semaine et par an<br>
 * Ce fichier est formé comme suit :<br>
 * <ul>
 * <li>Une feuille par entreprise</li>
 * <li>Les entreprises doivent être injectées avant les salariés</li>
 * <li>Une feuille est formée comme suit :
 * 	<ul>
 * 		<li>Ligne 1 : TITRE de la feuille : Semaine %numSemaine% - %entreprise%</li>
 * 		<li>Ligne 2 : Vide afin d'aérer le document</li>
 * 		<li>Ligne 3 : DATES de la semaine pour les colonnes 2 à 6, une cellule par jour de la semaine</li>
 * 		<li>Ligne 4 et suivantes : SALARIES</li>
 * 		<li>Ligne xx : HOTELS. Une ligne par hôtel, sous la date correspondante</li>
 * 		<li>Ligne xx : ligne vide qui sépare les hôtels des interventions</li>
 * 		<li>Ligne xx : INTERVENTIONS. Le format des interventions est comme suit :
 * 						CODEPOSTAL - Volume | Début | Nom du client | Adresse et informations de l'intervention</li>
 * 	</ul>
 * </li>
 * </ul>
 *
 */
public class PlanningExporter {
	
	/**
	 * Created lazily by getInstance; all data lives in the static fields below, so every instance
	 * would share the same state.
	 */
	private static PlanningExporter instance = null;
	
	/**
	 * Reference day of the exported week; its year names the output folder and its week number
	 * names the file and the sheet titles.
	 */
	private static LocalDate date = null;
	
	/**
	 * Null until injected; exportPlannings refuses to run while the devis, debarras or hotel lists
	 * are null, so their inject methods turn a null argument into an empty list.
	 */
	private static List<PlanningDevisDTO> listeDevis = null;
	private static List<PlanningDebarrasDTO> listeDebarras = null;
	private static List<PlanningHotelDTO> listeHotels = null;
	private static List<RHAbsencesDTO> listeAbsences = null;
	private static List<ComDebarrasDevisDTO> listeDebarrasDevis = null;
	/**
	 * Keeps insertion order, so the order in which injectEntreprises adds companies is the order
	 * of the sheets; each value is the list of employees shown on that company's sheet.
	 */
	private static Map<BaseEntreprisesDTO, List<RHSalariesDTO>> mapSalariesParEntreprise = null;
	
	private static XSSFWorkbook classeurExcel = null;
	/**
	 * One sheet per key of mapSalariesParEntreprise, in the same order, filled by createFeuilles.
	 */
	private static Map<BaseEntreprisesDTO, XSSFSheet> listeEntreprisesFeuilles = null;
	/**
	 * Ids of the plannings belonging to each company, used to decide which hotels and debarras
	 * appear on a sheet; a company with no planning has no key at all.
	 */
	private static Map<BaseEntreprisesDTO, List<Integer>> listePlanningsParEntreprise = null;
	
	/**
	 * Maps each day of the week to its sheet column, starting at 1 because column 0 holds names
	 * and section labels; rebuilt at each export and read by the employee, absence, holiday and
	 * hotel builders.
	 */
	private static Map<LocalDate, Integer> mapDateColonne = null;
	
	private PlanningExporter() {};
	
	/**
	 * Returns one shared instance, created on the first call.
	 */
	public static PlanningExporter getInstance() {
		if (null == instance) {
			instance = new PlanningExporter();
		}
		
		return instance;
	}
	
	/**
	 * A null list becomes an empty one, so the null check in exportPlannings means "never
	 * injected" rather than "nothing to show".
	 */
	public void injectDevis(List<PlanningDevisDTO> listeDevis) {
		if (null == listeDevis) {
			PlanningExporter.listeDevis = new ArrayList<PlanningDevisDTO>();
		} else {
			PlanningExporter.listeDevis = listeDevis;
		}
	}
	
	public void injectDebarras(List<PlanningDebarrasDTO> listeDebarras) {
		if (null == listeDebarras) {
			PlanningExporter.listeDebarras = new ArrayList<PlanningDebarrasDTO>();
		} else {
			PlanningExporter.listeDebarras = listeDebarras;
		}
	}
	
	public void injectHotels(List<PlanningHotelDTO> listeHotels) {
		if (null == listeHotels) {
			PlanningExporter.listeHotels = new ArrayList<PlanningHotelDTO>();
		} else {
			PlanningExporter.listeHotels = listeHotels;
		}
	}
	
	/**
	 * The absence list is iterated without a null check while employee rows are built, so this
	 * must be called before exportPlannings whenever a sheet has employees.
	 */
	public void injectAbsences(List<RHAbsencesDTO> listeAbsences) {
		if (null == listeAbsences) {
			PlanningExporter.listeAbsences = new ArrayList<RHAbsencesDTO>();
		} else {
			PlanningExporter.listeAbsences = listeAbsences;
		}
	}
	
	/**
	 * Optional input: when it is never injected, interventions simply carry no devis information.
	 */
	public void injectDebarrasDevis(List<ComDebarrasDevisDTO> listeDebarrasDevis) {
		if (null == listeDebarrasDevis) {
			PlanningExporter.listeDebarrasDevis = new ArrayList<ComDebarrasDevisDTO>();
		} else {
			PlanningExporter.listeDebarrasDevis = listeDebarrasDevis;
		}
	}
	
	/**
	 * Only the three companies with fixed names enter the map, in the fixed order of the three
	 * loops below, whatever their order in the argument; any other company gets no sheet. The map
	 * is created only when absent, so a second call before an export adds to the existing map.
	 */
	public void injectEntreprises(List<BaseEntreprisesDTO> listeEntreprises) {
		if (null == mapSalariesParEntreprise) {
			mapSalariesParEntreprise = new LinkedHashMap<BaseEntreprisesDTO, List<RHSalariesDTO>>();
		}

		// Entreprise GSO toujours en premiere position dans la map pour l'affichage en Excel !
		for (BaseEntreprisesDTO entreprise : listeEntreprises) {
			// Each loop looks for a single name, which is what forces the sheet order; one
			// combined loop would follow the input order instead.
			if (entreprise.getNom().equals("GSO Débarras")) {
				mapSalariesParEntreprise.put(entreprise, new ArrayList<RHSalariesDTO>());
			}
		}
		
		for (BaseEntreprisesDTO entreprise : listeEntreprises) {
			if (entreprise.getNom().equals("GSS Débarras")) {
				mapSalariesParEntreprise.put(entreprise, new ArrayList<RHSalariesDTO>());
			}
		}
		
		for (BaseEntreprisesDTO entreprise : listeEntreprises) {
			if (entreprise.getNom().equals("Second Life")) {
				mapSalariesParEntreprise.put(entreprise, new ArrayList<RHSalariesDTO>());
			}
		}
	}
	
	/**
	 * Fails with PrileriaException when injectEntreprises has not run. Only employees linked to
	 * the company named in the filter below are added, and they all go into the list of the last
	 * company in the map, the third fixed company when all three were injected.
	 */
	public void injectSalaries(List<RHSalariesEntrepriseDTO> listeSalaries) throws PrileriaException {
		if (null == mapSalariesParEntreprise) {
			throw new PrileriaException("Injection des entreprises nécessaire avant les salariés");
		}
		
		Integer stephaneGSOIndex = null;
		Integer garryGSOIndex = null;
		List<RHSalariesDTO> listeSalariesSL = null;
		
		// After this loop listeSalariesSL refers to the list of the last map entry; it stays null
		// when the map is empty, and then no employee is added.
		for (Entry<BaseEntreprisesDTO, List<RHSalariesDTO>> entreprisesSalariesEntries : mapSalariesParEntreprise.entrySet()) {
			/*
			 * Seuls les salariés de l'entreprise Second Life sont impliqués dans cette RG
			 * 
			 * Pour cela : 
			 * 1/ Ajouter à la liste de la dernière entreprise de la map les salariés de Second Life
			 * 2/ Stocker les index de M. DUPONT Jean et M. MARTIN Paul
			 * 3/ Inverser les deux salariés si M. DUPONT Jean apparaît avant M. MARTIN Paul
			 */
			
			listeSalariesSL = entreprisesSalariesEntries.getValue();
		}
		
		// Identities already added, so an employee linked to the company through several records
		// appears only once; the check compares the identity string, not the id.
		List<String> listeSalariesDejaAjoutes = new ArrayList<String>();
		// Counts only the employees actually added, so it equals the position each one takes in
		// listeSalariesSL when that list starts empty; the swap below relies on this.
		Integer salarieIndex = 0;
		for (RHSalariesEntrepriseDTO salarieEntreprise : listeSalaries) {
			// Si le salarie n'a pas encore ete ajoute et que c'est bien un salarie de Second Life
			if (!listeSalariesDejaAjoutes.contains(PrileriaUtil.extractIdentiteFromSalarie(salarieEntreprise.getSalarie())) 
					&& salarieEntreprise.getEntreprise().getNom().equals("Second Life")) {
				
				// Both indices are recorded at the count reached when that identity is added,
				// before the count is incremented.
				if (PrileriaUtil.extractIdentiteFromSalarie(salarieEntreprise.getSalarie()).equals("M. DUPONT Jean")) {
					stephaneGSOIndex = salarieIndex;
				}
				if (PrileriaUtil.extractIdentiteFromSalarie(salarieEntreprise.getSalarie()).equals("M. MARTIN Paul")) {
					garryGSOIndex = salarieIndex;
				}
				
				if (null != listeSalariesSL) {
					listeSalariesSL.add(salarieEntreprise.getSalarie());
				}
				
				listeSalariesDejaAjoutes.add(PrileriaUtil.extractIdentiteFromSalarie(salarieEntreprise.getSalarie()));
				
				salarieIndex++;
			}
		}
		
		// Scans the built list in order: swapNeeded becomes true once the first fixed identity has
		// been met while the second has not yet appeared. Example: [A, first, X, second] sets it
		// at index 1, and the swap then gives [A, second, X, first].
		boolean stephaneFound = false;
		boolean garryFound = false;
		boolean swapNeeded = false;
		if (null != listeSalariesSL) {
			for (RHSalariesDTO salarie : listeSalariesSL) {
				if (PrileriaUtil.extractIdentiteFromSalarie(salarie).equals("M. DUPONT Jean")) {
					stephaneFound = true;
				}
				if (PrileriaUtil.extractIdentiteFromSalarie(salarie).equals("M. MARTIN Paul")) {
					garryFound = true;
				}
				if (stephaneFound && !garryFound) {
					swapNeeded = true;
				}
			}
		}
		
		// Swaps only when both identities were found; if either is missing its index stays null
		// and the order is left unchanged.
		if (swapNeeded && null != stephaneGSOIndex && null != garryGSOIndex) {
			Collections.swap(listeSalariesSL, stephaneGSOIndex, garryGSOIndex);
		}
	}
	
	/**
	 * Rebuilt from scratch on each call; requires injectEntreprises first because it walks the
	 * company map, and plannings whose company is not in the map are dropped.
	 */
	public void injectPlannings(List<PlanningDTO> listePlannings) {
		listePlanningsParEntreprise = new HashMap<BaseEntreprisesDTO, List<Integer>>();
		
		for (PlanningDTO planning : listePlannings) {
			for (Entry<BaseEntreprisesDTO, List<RHSalariesDTO>> entrepriseEntries : mapSalariesParEntreprise.entrySet()) {
				BaseEntreprisesDTO entreprise = entrepriseEntries.getKey();
				
				// Matches the planning's company foreign key against the company id; ids are not
				// deduplicated, which does not affect the contains checks that read this list
				// later.
				if (planning.getFkEntreprise().equals(entreprise.getId())) {
					if (null == listePlanningsParEntreprise.get(entreprise)) {
						listePlanningsParEntreprise.put(entreprise, new ArrayList<Integer>());
					}
					
					listePlanningsParEntreprise.get(entreprise).add(planning.getId());
				}
			}
		}
	}
	
	public void injectDate(LocalDate date) {
		PlanningExporter.date = date;
	}
	
	/**
	 * Throws before touching the disk when devis, debarras or hotels were never injected or no
	 * date is set; otherwise returns the path of the written file.
	 */
	public String exportPlannings(String exportDirectory) throws Exception {
		if (null == listeDevis) {
			throw new PrileriaException("Aucun devis injecté");
		}
		
		if (null == listeDebarras) {
			throw new PrileriaException("Aucun debarras injecté");
		}
		
		if (null == listeHotels) {
			throw new PrileriaException("Aucun hotel injecté");
		}
		
		if (null == date) {
			throw new IllegalStateException("Pas de date");
		}
		
		// The week number is padded to two digits so files sort by name: week 7 gives "07" and a
		// file named S07.xlsx inside a folder named after the date's year.
		Integer numSemaine = PrileriaDateUtils.getNumeroSemaine(date);
		String strNumSemaine = String.valueOf(numSemaine);
		
		if (strNumSemaine.length() == 1) {
			strNumSemaine = "0" + strNumSemaine;
		}
		
		String yearDirectory = String.valueOf(date.getYear());
		// exportDirectory is concatenated as is, so it must end with a path separator for the year
		// folder to sit inside it.
		String directory = exportDirectory + yearDirectory;
		
		// Creates the year folder and any missing parents; a folder that already exists is not an
		// error.
		Files.createDirectories(Paths.get(directory));
		String fileName = directory + "/S" + strNumSemaine + ".xlsx";
		
		mapDateColonne = new LinkedHashMap<LocalDate, Integer>();
		Integer numCol = 1; // Les colonnes commencent à 1 car la colonne 0 contient le nom des salariés plus d'autres infos
		// Columns run from the first day of the week through the Friday returned by
		// getDernierVendrediDeLaSemaine, inclusive thanks to plusDays(1); with five such days the
		// columns are 1 to 5, the only values the absence and holiday switches accept.
		for (LocalDate jourEnCours = PrileriaDateUtils.getPremierJourDeLaSemaine(date) ; jourEnCours.isBefore(PrileriaDateUtils.getDernierVendrediDeLaSemaine(date).plusDays(1)) ; jourEnCours = jourEnCours.plusDays(1)) {
			mapDateColonne.put(jourEnCours, numCol);
			numCol++;
		}
		
		// The order matters: sheets need the workbook, and the sheet structures need both the
		// sheets and mapDateColonne.
		createClasseur();
		createFeuilles();
		createStructuresFeuilles();
		
		// Runs after the content is written, so that autoSizeColumn on column 0 measures the names
		// already in place.
		updateColumnsWidth();
		
		// On any failure the stream and workbook are closed, the error is printed and then
		// rethrown to the caller.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			classeurExcel.write(fos);
			fos.close();
			classeurExcel.close();
		} catch (FileNotFoundException e) {
			if (null != fos) {
				fos.close();
			}
			classeurExcel.close();
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			if (null != fos) {
				fos.close();
			}
			classeurExcel.close();
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			if (null != fos) {
				fos.close();
			}
			classeurExcel.close();
			e.printStackTrace();
			throw e;
		} finally {
			if (null != fos) {
				fos.close();
			}
			classeurExcel.close();
		}
		
		// Clears every static field, so the next export needs a full set of injections again; this
		// reset runs only when writing did not throw.
		mapDateColonne = null;
		
		date = null;
		
		listeDevis = null;
		listeDebarras = null;
		listeHotels = null;
		listeAbsences = null;
		listeDebarrasDevis = null;
		mapSalariesParEntreprise = null;

		classeurExcel = null;
		listeEntreprisesFeuilles = null;
		listePlanningsParEntreprise = null;
		
		return fileName;
	}
	
	private void createClasseur() {
		classeurExcel = new XSSFWorkbook();
	}
	
	/**
	 * Each sheet is named after its company; iterating the LinkedHashMap keeps the fixed company
	 * order.
	 */
	private void createFeuilles() {
		listeEntreprisesFeuilles = new LinkedHashMap<BaseEntreprisesDTO, XSSFSheet>();
		
		for (Entry<BaseEntreprisesDTO, List<RHSalariesDTO>> entrepriseSalariesEntries : mapSalariesParEntreprise.entrySet()) {
			listeEntreprisesFeuilles.put(entrepriseSalariesEntries.getKey(), classeurExcel.createSheet(entrepriseSalariesEntries.getKey().getNom()));
		}
	}
	
	private void createStructuresFeuilles() {
		// Per sheet, the counter numLigne moves downward: rows 0 and 2 hold the title and the
		// dates, employees start at row 3, then come the hotel block, a blank row, the
		// intervention header and the interventions.
		for (Entry<BaseEntreprisesDTO, XSSFSheet> feuillesEntries : listeEntreprisesFeuilles.entrySet()) {
			BaseEntreprisesDTO entrepriseEnCours = feuillesEntries.getKey();
			XSSFSheet feuilleEnCours = feuillesEntries.getValue();

			createHeader(feuilleEnCours, entrepriseEnCours);
			
			createHeaderDates(feuilleEnCours, date);
			
			// Création PARTIE SALARIEES
			int numLigne = 3; // notez bien qu'on commence à 3 (quatrième ligne) car on a saute une ligne (la deuxieme) afin d'aérer le document
			// Returns the row just after the last employee; with no employees it stays at 3.
			numLigne = createContentSalarie(feuilleEnCours, entrepriseEnCours, numLigne);
			
			// Création PARTIE HOTELS
			// Avant de créer les hotels, il faut les regrouper par date de début
			Map<LocalDate, List<PlanningHotelDTO>> mapHotels = new HashMap<LocalDate, List<PlanningHotelDTO>>();
			// Keeps a hotel only when its planning id belongs to the current company, then groups
			// hotels by the calendar day of their start.
			for (PlanningHotelDTO hotel : listeHotels) {
				// Pour ne créer que les hotels identifiés qui correspondent à l'entreprise en cours !
				if (null != listePlanningsParEntreprise.get(entrepriseEnCours) && listePlanningsParEntreprise.get(entrepriseEnCours).contains(hotel.getFkPlanning())) {
					if (null == mapHotels.get(hotel.getDebut().toLocalDate())) {
						mapHotels.put(hotel.getDebut().toLocalDate(), new ArrayList<PlanningHotelDTO>());
					}
					mapHotels.get(hotel.getDebut().toLocalDate()).add(hotel);
				}
			}
			
			// The TreeMap orders the groups by date; the column of each group still comes from
			// mapDateColonne.
			Map<LocalDate, List<PlanningHotelDTO>> mapHotelsSorted = new TreeMap<LocalDate, List<PlanningHotelDTO>>(mapHotels);
			
			// Avant de pouvoir créer la partie HOTEL il faut déterminer le nombre MAXIMAL d'hotels par Date
			int numLigneMax = 0;
			// The hotel block is as tall as the largest group, because each day's hotels are
			// stacked in their own column from the same first row. Example: two hotels on one day
			// and one on another give 2 rows. Groups dated outside the week's columns still count
			// here, although they are never written.
			for (Entry<LocalDate, List<PlanningHotelDTO>> hotelsEntries : mapHotelsSorted.entrySet()) {
				if (hotelsEntries.getValue().size() > numLigneMax) {
					numLigneMax = hotelsEntries.getValue().size();
				}
			}
			
			if (!mapHotelsSorted.isEmpty()) {
				createHeaderHotel(feuilleEnCours, numLigne);
				createContentHotel(feuilleEnCours, mapHotelsSorted, numLigne);
			}
			
			// Example: after four employees numLigne is 7; with two stacked hotels it becomes 7 +
			// 2 + 1 = 10, so the intervention header sits at row 10 and interventions start at 11.
			// With no hotels, only the blank row is added.
			numLigne = numLigne + numLigneMax + 1; // +1 pour une ligne vide entre les hôtels et les interventions
			
			createHeaderInterventions(feuilleEnCours, numLigne);
			numLigne++;
			
			// Uses the same planning-id filter as the hotels; a company without plannings gets an
			// empty list, and its sheet shows only the header.
			List<PlanningDebarrasDTO> listeDebarrasEntreprise = new ArrayList<PlanningDebarrasDTO>();
			for (PlanningDebarrasDTO debarras : listeDebarras) {
				if (null != listePlanningsParEntreprise.get(entrepriseEnCours) && listePlanningsParEntreprise.get(entrepriseEnCours).contains(debarras.getFkPlanning())) {
					listeDebarrasEntreprise.add(debarras);
				}
			}
			
			createContentInterventions(feuilleEnCours, listeDebarrasEntreprise, numLigne);
		}
	}
	
	/**
	 * The title is merged across columns 0 to 5 so it spans the name column and the five day
	 * columns. RegionUtil draws the border around the whole merged region, since the cell style
	 * borders only the first cell.
	 */
	private void createHeader(XSSFSheet feuille, BaseEntreprisesDTO entreprise) {
		Integer numeroSemaine = PrileriaDateUtils.getNumeroSemaine(date);
		String title = "Semaine " + numeroSemaine + " - " + entreprise.getNom();

		XSSFRow rowTitre = feuille.createRow(0);
		CellRangeAddress range = new CellRangeAddress(0, 0, 0, 5);
		feuille.addMergedRegion(range);
		
		// Row heights are in twentieths of a point, so 500 is 25 points.
		rowTitre.setHeight((short) 500);

		RegionUtil.setBorderTop(BorderStyle.MEDIUM, range, feuille);
	    RegionUtil.setBorderLeft(BorderStyle.MEDIUM, range, feuille);
	    RegionUtil.setBorderRight(BorderStyle.MEDIUM, range, feuille);
	    RegionUtil.setBorderBottom(BorderStyle.MEDIUM, range, feuille);
		
		Font fontTitle = classeurExcel.createFont();
		fontTitle.setBold(true);
		
		XSSFCellStyle styleTitle = classeurExcel.createCellStyle();
		styleTitle.setAlignment(HorizontalAlignment.CENTER);
		styleTitle.setVerticalAlignment(VerticalAlignment.CENTER);
		styleTitle.setFont(fontTitle);
		styleTitle.setBorderBottom(BorderStyle.MEDIUM);
		styleTitle.setBorderTop(BorderStyle.MEDIUM);
		styleTitle.setBorderLeft(BorderStyle.MEDIUM);
		styleTitle.setBorderRight(BorderStyle.MEDIUM);
		
		XSSFCell cellTitre = rowTitre.createCell(0);
		cellTitre.setCellStyle(styleTitle);
		cellTitre.setCellValue(title);
	}

	/**
	 * Writes row 2, leaving row 1 empty. The first and last day cells get a medium outer edge and
	 * the inner edges are thin, so the row reads as one framed block.
	 */
	private void createHeaderDates(XSSFSheet feuille, LocalDate date) {
		XSSFRow rowDates = feuille.createRow(2);
		rowDates.setHeight((short) 300);
		
		Font fontBold = classeurExcel.createFont();
		fontBold.setBold(true);
		
		XSSFCellStyle styleContentFirst = classeurExcel.createCellStyle();
		styleContentFirst.setAlignment(HorizontalAlignment.CENTER);
		styleContentFirst.setVerticalAlignment(VerticalAlignment.CENTER);
		styleContentFirst.setBorderBottom(BorderStyle.MEDIUM);
		styleContentFirst.setBorderTop(BorderStyle.MEDIUM);
		styleContentFirst.setBorderLeft(BorderStyle.MEDIUM);
		styleContentFirst.setBorderRight(BorderStyle.THIN);
		styleContentFirst.setFont(fontBold);
		
		XSSFCellStyle styleContentMiddle = classeurExcel.createCellStyle();
		styleContentMiddle.setAlignment(HorizontalAlignment.CENTER);
		styleContentMiddle.setVerticalAlignment(VerticalAlignment.CENTER);
		styleContentMiddle.setBorderBottom(BorderStyle.MEDIUM);
		styleContentMiddle.setBorderTop(BorderStyle.MEDIUM);
		styleContentMiddle.setBorderLeft(BorderStyle.THIN);
		styleContentMiddle.setBorderRight(BorderStyle.THIN);
		styleContentMiddle.setFont(fontBold);
		
		XSSFCellStyle styleContentLast = classeurExcel.createCellStyle();
		styleContentLast.setAlignment(HorizontalAlignment.CENTER);
		styleContentLast.setVerticalAlignment(VerticalAlignment.CENTER);
		styleContentLast.setBorderBottom(BorderStyle.MEDIUM);
		styleContentLast.setBorderTop(BorderStyle.MEDIUM);
		styleContentLast.setBorderLeft(BorderStyle.THIN);
		styleContentLast.setBorderRight(BorderStyle.MEDIUM);
		styleContentLast.setFont(fontBold);
		
		int numCol = 1;
		// Must walk the same days as the loop that builds mapDateColonne, so the header dates line
		// up with the employee columns.
		for (LocalDate dateParcourue = PrileriaDateUtils.getPremierJourDeLaSemaine(date) ; dateParcourue.isBefore(PrileriaDateUtils.getDernierVendrediDeLaSemaine(date).plusDays(1)) ; dateParcourue = dateParcourue.plusDays(1)) {
			String dateFormatee = PrileriaDateUtils.extractDateFormateeSansHeureSansAnnee(dateParcourue);
			XSSFCell cellTitre = rowDates.createCell(numCol);
			cellTitre.setCellValue(dateFormatee);
			
			if (dateParcourue.equals(PrileriaDateUtils.getPremierJourDeLaSemaine(date))) {
				cellTitre.setCellStyle(styleContentFirst);
			} else if (dateParcourue.equals(PrileriaDateUtils.getDernierVendrediDeLaSemaine(date))) {
				cellTitre.setCellStyle(styleContentLast);
			} else {
				cellTitre.setCellStyle(styleContentMiddle);
			}
			
			numCol++;
		}
	}
	
	/**
	 * Returns the next free row. The first flag is true only for row index 3, the first employee
	 * row of a sheet; the last flag is true for the employee equal to the last element of the
	 * company's list.
	 */
	private Integer createContentSalarie(XSSFSheet feuille, BaseEntreprisesDTO entreprise, Integer numLigne) {
		for (Entry<BaseEntreprisesDTO, List<RHSalariesDTO>> salarieEntrepriseEntries : mapSalariesParEntreprise.entrySet()) {
			if (salarieEntrepriseEntries.getKey().equals(entreprise)) {
				for (RHSalariesDTO salarie : salarieEntrepriseEntries.getValue()) {
					createSalarieLine(feuille, salarie, numLigne, numLigne == 3, salarie.equals(salarieEntrepriseEntries.getValue().get(salarieEntrepriseEntries.getValue().size() -1)));
					numLigne++;
				}
			}
		}
		
		return numLigne;
	}
	
	/**
	 * Builds one employee row: the name in column 0, five day cells in columns 1 to 5, then
	 * absences and public holidays. Top and bottom borders frame the whole block: medium on top
	 * for the first row, medium at the bottom for the last, both for a single employee, and thin
	 * between rows.
	 */
	private void createSalarieLine(XSSFSheet feuille, RHSalariesDTO salarie, Integer numLigne, boolean firstSalarie, boolean lastSalarie) {
		// Public holidays are taken for the reference date's year only.
		List<LocalDate> listeJoursFeries = PrileriaDateUtils.getJourFeries(date.getYear());
		
		LocalDate debutSemaine = PrileriaDateUtils.getPremierJourDeLaSemaine(date);
		LocalDate finSemaine = PrileriaDateUtils.getDernierVendrediDeLaSemaine(date);
		
		XSSFRow rowSalarie = feuille.createRow(numLigne);
		rowSalarie.setHeight((short) 300);
		
		// Four fresh styles per row. They differ by their left and right borders, set below:
		// column 0 is framed on both sides, the first day is medium on the left and the last day
		// is medium on the right.
		XSSFCellStyle styleContentSalarie = classeurExcel.createCellStyle();
		styleContentSalarie.setAlignment(HorizontalAlignment.CENTER);
		styleContentSalarie.setVerticalAlignment(VerticalAlignment.CENTER);
		
		XSSFCellStyle styleContentSalarieFirstDay = classeurExcel.createCellStyle();
		styleContentSalarieFirstDay.setAlignment(HorizontalAlignment.CENTER);
		styleContentSalarieFirstDay.setVerticalAlignment(VerticalAlignment.CENTER);
		
		XSSFCellStyle styleContentSalarieLastDay = classeurExcel.createCellStyle();
		styleContentSalarieLastDay.setAlignment(HorizontalAlignment.CENTER);
		styleContentSalarieLastDay.setVerticalAlignment(VerticalAlignment.CENTER);
		
		XSSFCellStyle styleContentSalarieMiddleDay = classeurExcel.createCellStyle();
		styleContentSalarieMiddleDay.setAlignment(HorizontalAlignment.CENTER);
		styleContentSalarieMiddleDay.setVerticalAlignment(VerticalAlignment.CENTER);
		
		if (firstSalarie && lastSalarie) {
			styleContentSalarie.setBorderTop(BorderStyle.MEDIUM);
			styleContentSalarie.setBorderBottom(BorderStyle.MEDIUM);
			
			styleContentSalarieFirstDay.setBorderTop(BorderStyle.MEDIUM);
			styleContentSalarieFirstDay.setBorderBottom(BorderStyle.MEDIUM);
			
			styleContentSalarieMiddleDay.setBorderTop(BorderStyle.MEDIUM);
			styleContentSalarieMiddleDay.setBorderBottom(BorderStyle.MEDIUM);
			
			styleContentSalarieLastDay.setBorderTop(BorderStyle.MEDIUM);
			styleContentSalarieLastDay.setBorderBottom(BorderStyle.MEDIUM);
		} else if (firstSalarie) {
			styleContentSalarie.setBorderTop(BorderStyle.MEDIUM);
			styleContentSalarie.setBorderBottom(BorderStyle.THIN);
			
			styleContentSalarieFirstDay.setBorderTop(BorderStyle.MEDIUM);
			styleContentSalarieFirstDay.setBorderBottom(BorderStyle.THIN);
			
			styleContentSalarieMiddleDay.setBorderTop(BorderStyle.MEDIUM);
			styleContentSalarieMiddleDay.setBorderBottom(BorderStyle.THIN);
			
			styleContentSalarieLastDay.setBorderTop(BorderStyle.MEDIUM);
			styleContentSalarieLastDay.setBorderBottom(BorderStyle.THIN);
		} else if (lastSalarie) {
			styleContentSalarie.setBorderTop(BorderStyle.THIN);
			styleContentSalarie.setBorderBottom(BorderStyle.MEDIUM);
			
			styleContentSalarieFirstDay.setBorderTop(BorderStyle.THIN);
			styleContentSalarieFirstDay.setBorderBottom(BorderStyle.MEDIUM);
			
			styleContentSalarieMiddleDay.setBorderTop(BorderStyle.THIN);
			styleContentSalarieMiddleDay.setBorderBottom(BorderStyle.MEDIUM);
			
			styleContentSalarieLastDay.setBorderTop(BorderStyle.THIN);
			styleContentSalarieLastDay.setBorderBottom(BorderStyle.MEDIUM);
		} else {
			styleContentSalarie.setBorderTop(BorderStyle.THIN);
			styleContentSalarie.setBorderBottom(BorderStyle.THIN);
			
			styleContentSalarieFirstDay.setBorderTop(BorderStyle.THIN);
			styleContentSalarieFirstDay.setBorderBottom(BorderStyle.THIN);
			
			styleContentSalarieMiddleDay.setBorderTop(BorderStyle.THIN);
			styleContentSalarieMiddleDay.setBorderBottom(BorderStyle.THIN);
			
			styleContentSalarieLastDay.setBorderTop(BorderStyle.THIN);
			styleContentSalarieLastDay.setBorderBottom(BorderStyle.THIN);
		}
		
		styleContentSalarie.setBorderLeft(BorderStyle.MEDIUM);
		styleContentSalarie.setBorderRight(BorderStyle.MEDIUM);
		
		styleContentSalarieFirstDay.setBorderLeft(BorderStyle.MEDIUM);
		styleContentSalarieFirstDay.setBorderRight(BorderStyle.THIN);
		
		styleContentSalarieMiddleDay.setBorderLeft(BorderStyle.THIN);
		styleContentSalarieMiddleDay.setBorderRight(BorderStyle.THIN);
		
		styleContentSalarieLastDay.setBorderLeft(BorderStyle.THIN);
		styleContentSalarieLastDay.setBorderRight(BorderStyle.MEDIUM);
		
		XSSFCell cellSalarie = rowSalarie.createCell(0);
		cellSalarie.setCellValue(PrileriaUtil.extractIdentiteFromSalarieForPlanningExcel(salarie));
		cellSalarie.setCellStyle(styleContentSalarie);
		
		XSSFCell cellSalarieJ1 = rowSalarie.createCell(1);
		XSSFCell cellSalarieJ2 = rowSalarie.createCell(2);
		XSSFCell cellSalarieJ3 = rowSalarie.createCell(3);
		XSSFCell cellSalarieJ4 = rowSalarie.createCell(4);
		XSSFCell cellSalarieJ5 = rowSalarie.createCell(5);
		
		cellSalarieJ1.setCellStyle(styleContentSalarieFirstDay);
		cellSalarieJ2.setCellStyle(styleContentSalarieMiddleDay);
		cellSalarieJ3.setCellStyle(styleContentSalarieMiddleDay);
		cellSalarieJ4.setCellStyle(styleContentSalarieMiddleDay);
		cellSalarieJ5.setCellStyle(styleContentSalarieLastDay);
		
		// An absence spans its start day to its end day inclusive. Each day is listed and passed
		// with the week bounds to getDatesBetween, and each returned day is mapped to its column;
		// days without a column are skipped.
		for (RHAbsencesDTO absence : listeAbsences) {
			if (salarie.getId().equals(absence.getFkSalarie())) {
				LocalDate debut = absence.getDateDebut().toLocalDate();
				LocalDate fin = absence.getDateFin().toLocalDate();
				
				List<LocalDate> listeDatesAbsences = new ArrayList<LocalDate>();
				// Example: an absence from a Thursday to the following Tuesday lists six days; in
				// a Monday-to-Friday week, only Thursday and Friday have columns, 4 and 5.
				for (LocalDate dateParcourue = debut ; dateParcourue.isBefore(fin) || dateParcourue.isEqual(fin) ; dateParcourue = dateParcourue.plusDays(1)) {
					listeDatesAbsences.add(dateParcourue);
				}
				
				List<LocalDate> datesCongesAAfficher = PrileriaDateUtils.getDatesBetween(listeDatesAbsences, debutSemaine, finSemaine);
				
				if (null != datesCongesAAfficher && !datesCongesAAfficher.isEmpty()) {
					for (LocalDate dateConges : datesCongesAAfficher) {
						Integer colonneConges = mapDateColonne.get(dateConges);
						
						System.out.println("Traitement de la ligne de " + PrileriaUtil.extractIdentiteFromSalarieForPlanningExcel(salarie) + " colonne " + colonneConges);
						
						if (null != colonneConges) {
							switch(colonneConges) {
							case 1:
								cellSalarieJ1.setCellValue(Constantes.TYPE_ABSENCE.valueOf(absence.getTypeAbsence()).getTexte());
								// Copies the cell's current style before adding the grey fill, so
								// this cell keeps its border variant while the other cells sharing
								// that style stay unfilled.
								XSSFCellStyle newStyleAbsence1 = cellSalarieJ1.getCellStyle().copy();
								newStyleAbsence1.setFillPattern(FillPatternType.SOLID_FOREGROUND);
								newStyleAbsence1.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
								cellSalarieJ1.setCellStyle(newStyleAbsence1);
								break;
							case 2:
								cellSalarieJ2.setCellValue(Constantes.TYPE_ABSENCE.valueOf(absence.getTypeAbsence()).getTexte());
								XSSFCellStyle newStyleAbsence2 = cellSalarieJ2.getCellStyle().copy();
								newStyleAbsence2.setFillPattern(FillPatternType.SOLID_FOREGROUND);
								newStyleAbsence2.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
								cellSalarieJ2.setCellStyle(newStyleAbsence2);
								break;
							case 3:
								cellSalarieJ3.setCellValue(Constantes.TYPE_ABSENCE.valueOf(absence.getTypeAbsence()).getTexte());
								XSSFCellStyle newStyleAbsence3 = cellSalarieJ3.getCellStyle().copy();
								newStyleAbsence3.setFillPattern(FillPatternType.SOLID_FOREGROUND);
								newStyleAbsence3.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
								cellSalarieJ3.setCellStyle(newStyleAbsence3);
								break;
							case 4:
								cellSalarieJ4.setCellValue(Constantes.TYPE_ABSENCE.valueOf(absence.getTypeAbsence()).getTexte());
								XSSFCellStyle newStyleAbsence4 = cellSalarieJ4.getCellStyle().copy();
								newStyleAbsence4.setFillPattern(FillPatternType.SOLID_FOREGROUND);
								newStyleAbsence4.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
								cellSalarieJ4.setCellStyle(newStyleAbsence4);
								break;
							case 5:
								cellSalarieJ5.setCellValue(Constantes.TYPE_ABSENCE.valueOf(absence.getTypeAbsence()).getTexte());
								XSSFCellStyle newStyleAbsence5 = cellSalarieJ5.getCellStyle().copy();
								newStyleAbsence5.setFillPattern(FillPatternType.SOLID_FOREGROUND);
								newStyleAbsence5.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
								cellSalarieJ5.setCellStyle(newStyleAbsence5);
								break;
							// Any column outside 1 to 5 stops the export with an exception.
							default:
								throw new IllegalStateException("Colonne introuvable");
							}
						}
					}
				}
			}
		}
		
		// Holidays are applied after absences, so on a holiday the cell shows "Férié" even when an
		// absence was written there first.
		for (LocalDate jourFerie : listeJoursFeries) {
			if (mapDateColonne.containsKey(jourFerie)) {
				Integer colonneJourFerie = mapDateColonne.get(jourFerie);
				XSSFCellStyle newStyleFerie = null;
				
				switch(colonneJourFerie) {
				case 1:
					cellSalarieJ1.setCellValue("Férié");
					newStyleFerie = cellSalarieJ1.getCellStyle().copy();
					newStyleFerie.setFillPattern(FillPatternType.SOLID_FOREGROUND);
					newStyleFerie.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
					cellSalarieJ1.setCellStyle(newStyleFerie);
					break;
				case 2:
					cellSalarieJ2.setCellValue("Férié");
					newStyleFerie = cellSalarieJ2.getCellStyle().copy();
					newStyleFerie.setFillPattern(FillPatternType.SOLID_FOREGROUND);
					newStyleFerie.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
					cellSalarieJ2.setCellStyle(newStyleFerie);
					break;
				case 3:
					cellSalarieJ3.setCellValue("Férié");
					newStyleFerie = cellSalarieJ3.getCellStyle().copy();
					newStyleFerie.setFillPattern(FillPatternType.SOLID_FOREGROUND);
					newStyleFerie.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
					cellSalarieJ3.setCellStyle(newStyleFerie);
					break;
				case 4:
					cellSalarieJ4.setCellValue("Férié");
					newStyleFerie = cellSalarieJ4.getCellStyle().copy();
					newStyleFerie.setFillPattern(FillPatternType.SOLID_FOREGROUND);
					newStyleFerie.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
					cellSalarieJ4.setCellStyle(newStyleFerie);
					break;
				case 5:
					cellSalarieJ5.setCellValue("Férié");
					newStyleFerie = cellSalarieJ5.getCellStyle().copy();
					newStyleFerie.setFillPattern(FillPatternType.SOLID_FOREGROUND);
					newStyleFerie.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
					cellSalarieJ5.setCellStyle(newStyleFerie);
					break;
				default:
					throw new IllegalStateException("Colonne introuvable");
				}
			}
		}
	}
	
	/**
	 * Puts the label in column 0 of the hotels' first row; createHotel later adds cells to this
	 * same row for the first hotel of each day.
	 */
	private void createHeaderHotel(XSSFSheet feuille, Integer numLigne) {
		XSSFRow row = feuille.createRow(numLigne);
		
		// Contrairement aux autres parties, ici le style ne sera PAS gras
		CellStyle style = classeurExcel.createCellStyle();
		style.setAlignment(HorizontalAlignment.CENTER);
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		style.setBorderBottom(BorderStyle.MEDIUM);
		style.setBorderTop(BorderStyle.MEDIUM);
		style.setBorderLeft(BorderStyle.MEDIUM);
		style.setBorderRight(BorderStyle.MEDIUM);
		
		XSSFCell cellHotel = row.createCell(0);
		cellHotel.setCellValue("Hôtels");
		cellHotel.setCellStyle(style);
	}

	private void createContentHotel(XSSFSheet feuille, Map<LocalDate, List<PlanningHotelDTO>> mapHotelsSorted, Integer numLigne) {
		// Une colonne par date, les hôtels de la date sont empilés à partir de numLigne
		for (Entry<LocalDate, Integer> dateColEntries : mapDateColonne.entrySet()) {
			int numCol = dateColEntries.getValue();
			int numLigneHotel = numLigne;
			
			List<PlanningHotelDTO> listeDesHotelsDansLaColonne = mapHotelsSorted.get(dateColEntries.getKey());
			
			if (null != listeDesHotelsDansLaColonne && !listeDesHotelsDansLaColonne.isEmpty()) {
				for (PlanningHotelDTO hotel : listeDesHotelsDansLaColonne) {
					createHotel(feuille, hotel, numCol, numLigneHotel);
					numLigneHotel++;
				}
			}
		}
	}
	
	private void createHotel(XSSFSheet feuille, PlanningHotelDTO hotel, Integer numCol, Integer numLigne) {
		XSSFRow row;
		// Reuses the row when it already exists, because the label and several days share the same
		// rows; createRow on an existing index replaces that row.
		if (null == feuille.getRow(numLigne)) {
			row = feuille.createRow(numLigne);
		} else {
			row = feuille.getRow(numLigne);
		}
		
		CellStyle style = classeurExcel.createCellStyle();
		style.setAlignment(HorizontalAlignment.CENTER);
		style.setVerticalAlignment(VerticalAlignment.TOP);
		style.setBorderBottom(BorderStyle.MEDIUM);
		style.setBorderTop(BorderStyle.MEDIUM);
		style.setBorderLeft(BorderStyle.MEDIUM);
		style.setBorderRight(BorderStyle.MEDIUM);
		// Wrapped text lets a multi-line address grow inside the fixed column width.
		style.setWrapText(true);
		
		XSSFCell cellHotel = row.createCell(numCol);
		cellHotel.setCellValue(PrileriaUtil.extractAdresseCompleteFromHotelForPlanningExcel(hotel));
		cellHotel.setCellStyle(style);
	}
	
	/**
	 * Columns 0 to 2 hold postal code and volume, start, and client, and columns 3 to 5 are merged
	 * for address and details, matching the rows written by createContentInterventions.
	 */
	private void createHeaderInterventions(XSSFSheet feuille, Integer numLigne) {
		XSSFRow row = feuille.createRow(numLigne);
		row.setHeight((short) 300);
		
		Font fontBold = classeurExcel.createFont();
		fontBold.setBold(true);
		
		CellStyle style = classeurExcel.createCellStyle();
		style.setAlignment(HorizontalAlignment.CENTER);
		style.setVerticalAlignment(VerticalAlignment.TOP);
		style.setBorderBottom(BorderStyle.MEDIUM);
		style.setBorderTop(BorderStyle.MEDIUM);
		style.setBorderLeft(BorderStyle.MEDIUM);
		style.setBorderRight(BorderStyle.MEDIUM);
		style.setFont(fontBold);
		
		CellRangeAddress range = new CellRangeAddress(numLigne, numLigne, 3, 5);
		feuille.addMergedRegion(range);
		
		RegionUtil.setBorderTop(BorderStyle.MEDIUM, range, feuille);
	    RegionUtil.setBorderLeft(BorderStyle.MEDIUM, range, feuille);
	    RegionUtil.setBorderRight(BorderStyle.MEDIUM, range, feuille);
	    RegionUtil.setBorderBottom(BorderStyle.MEDIUM, range, feuille);
		
		XSSFCell cellCodePostalVolume = row.createCell(0);
		cellCodePostalVolume.setCellStyle(style);
		cellCodePostalVolume.setCellValue("Code postal - Volume");
		
		XSSFCell cellDebut = row.createCell(1);
		cellDebut.setCellStyle(style);
		cellDebut.setCellValue("Début");
		
		XSSFCell cellClient = row.createCell(2);
		cellClient.setCellStyle(style);
		cellClient.setCellValue("Client");
		
		// Cette cellule doit contenir l'adresse ainsi que les informations de l'intervention
		XSSFCell cellDetails = row.createCell(3);
		cellDetails.setCellStyle(style);
		cellDetails.setCellValue("Adresse et informations");
	}

	/**
	 * Keeps the first debarras for each devis foreign key, so several scheduled debarras of the
	 * same devis produce a single row, then sorts the kept ones by start.
	 */
	private void createContentInterventions(XSSFSheet feuille, List<PlanningDebarrasDTO> listeDebarras, Integer numLigne) {
		
		// On commence par supprimer les dupliqués dans la liste, et on ordonne la liste par date de début
		List<PlanningDebarrasDTO> listeDebarrasUniquesSorted = new ArrayList<PlanningDebarrasDTO>();
		List<Integer> listeIdDebarrasAlreadyAdded = new ArrayList<Integer>();
		for (PlanningDebarrasDTO debarras : listeDebarras) {
			if (!listeIdDebarrasAlreadyAdded.contains(debarras.getFkDevis())) {
				listeDebarrasUniquesSorted.add(debarras);
				listeIdDebarrasAlreadyAdded.add(debarras.getFkDevis());
			}
		}
		
		// Collections.sort is stable, so debarras with equal starts keep their input order.
		Collections.sort(listeDebarrasUniquesSorted, (d1, d2) -> d1.getDebut().compareTo(d2.getDebut()));
		
		CellStyle style = classeurExcel.createCellStyle();
		style.setAlignment(HorizontalAlignment.CENTER);
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		style.setBorderBottom(BorderStyle.MEDIUM);
		style.setBorderTop(BorderStyle.MEDIUM);
		style.setBorderLeft(BorderStyle.MEDIUM);
		style.setBorderRight(BorderStyle.MEDIUM);
		style.setWrapText(true);
		
		CellStyle styleInfos = classeurExcel.createCellStyle();
		styleInfos.setAlignment(HorizontalAlignment.LEFT);
		styleInfos.setVerticalAlignment(VerticalAlignment.CENTER);
		styleInfos.setBorderBottom(BorderStyle.MEDIUM);
		styleInfos.setBorderTop(BorderStyle.MEDIUM);
		styleInfos.setBorderLeft(BorderStyle.MEDIUM);
		styleInfos.setBorderRight(BorderStyle.MEDIUM);
		styleInfos.setWrapText(true);
		
		for (PlanningDebarrasDTO debarras : listeDebarrasUniquesSorted) {
			XSSFRow rowDebarras = feuille.createRow(numLigne);
			
			XSSFCell cellCPVolume = rowDebarras.createCell(0);
			XSSFCell cellDebut = rowDebarras.createCell(1);
			XSSFCell cellClient = rowDebarras.createCell(2);
			XSSFCell cellInfos = rowDebarras.createCell(3);
			
			// Each intervention takes one row from numLigne, with columns 3 to 5 merged and
			// bordered like the header.
			CellRangeAddress range = new CellRangeAddress(numLigne, numLigne, 3, 5);
			feuille.addMergedRegion(range);
			
			RegionUtil.setBorderTop(BorderStyle.MEDIUM, range, feuille);
		    RegionUtil.setBorderLeft(BorderStyle.MEDIUM, range, feuille);
		    RegionUtil.setBorderRight(BorderStyle.MEDIUM, range, feuille);
		    RegionUtil.setBorderBottom(BorderStyle.MEDIUM, range, feuille);
			
			// Row height grows with the number of lines in the details text, 300 per line: three
			// lines give 900, that is 45 points.
			int lineHeight = 300;
			String infosEtAdresse = extractAdresseEtInfosFromPlanningDebarras(debarras);
			int nbLine = infosEtAdresse.split("\n").length;
			
			if (nbLine > 1) {
				lineHeight *= nbLine;
			}
			
			cellCPVolume.setCellValue(extractCodePostalEtVolume(debarras));
			cellCPVolume.setCellStyle(style);
			
			// Shows the start as the French-format date followed by the time.
			cellDebut.setCellValue(PrileriaDateUtils.localDateToDateStringFormatFr(debarras.getDebut().toLocalDate()) + " " + PrileriaDateUtils.localTimeToString(debarras.getDebut().toLocalTime()));
			cellDebut.setCellStyle(style);
			
			cellClient.setCellValue(PrileriaUtil.extractIdentiteFromDebarras(debarras));
			cellClient.setCellStyle(style);
			
			cellInfos.setCellValue(infosEtAdresse);
			cellInfos.setCellStyle(styleInfos);
			
			// Only ever raises the height, never lowers it below the row's current height.
			if (rowDebarras.getHeight() < lineHeight) {
				rowDebarras.setHeight((short) lineHeight);
			}
			
			numLigne++;
		}
	}
	
	/**
	 * Column 0 is sized to its content; the five day columns get a fixed width of 5500, in units
	 * of 1/256 of a character, about 21 characters.
	 */
	private void updateColumnsWidth() {
		for (Entry<BaseEntreprisesDTO, XSSFSheet> feuillesEntries : listeEntreprisesFeuilles.entrySet()) {
			CellStyle style = classeurExcel.createCellStyle();
			style.setAlignment(HorizontalAlignment.CENTER);
			style.setVerticalAlignment(VerticalAlignment.TOP);
			style.setBorderBottom(BorderStyle.MEDIUM);
			style.setBorderTop(BorderStyle.MEDIUM);
			style.setBorderLeft(BorderStyle.MEDIUM);
			style.setBorderRight(BorderStyle.MEDIUM);
			
			// COLONNE SALARIES
			feuillesEntries.getValue().autoSizeColumn(0);

			// COLONNES 1 à 5 (de lun à ven) doivent être formatées à la même taille
			feuillesEntries.getValue().setColumnWidth(1, 5500);
			feuillesEntries.getValue().setColumnWidth(2, 5500);
			feuillesEntries.getValue().setColumnWidth(3, 5500);
			feuillesEntries.getValue().setColumnWidth(4, 5500);
			feuillesEntries.getValue().setColumnWidth(5, 5500);
		}
	}
	
	/**
	 * Builds the details text from the address, the debarras information, then the devis
	 * information, each on its own line; returns an empty string for a null debarras.
	 */
	private String extractAdresseEtInfosFromPlanningDebarras(PlanningDebarrasDTO debarras) {
		StringBuilder sbAdresseEtInfos = new StringBuilder();
		
		if (null != debarras) {
			// Ajout de l'adresse du déménagement
			sbAdresseEtInfos.append(PrileriaUtil.extractAdresseFromPlanningDebarras(debarras).replace("\r", "\n"));
			
			// Ajout des informations du déménagement
			if (StringUtils.isNotBlank(debarras.getInformations())) {
				sbAdresseEtInfos.append("\n").append(debarras.getInformations().replace("\r", "\n"));
			}
			
			ComDebarrasDevisDTO debarrasDevisOfThisDebarrasPlannifie = null;
			if (null != listeDebarrasDevis && !listeDebarrasDevis.isEmpty()) {
				// The loop does not stop at a match, so when several devis share the id, the last
				// one is used.
				for (ComDebarrasDevisDTO debarrasDevis : listeDebarrasDevis) {
					if (debarrasDevis.getId().equals(debarras.getFkDevis())) {
						debarrasDevisOfThisDebarrasPlannifie = debarrasDevis;
					}
				}
			}
			
			// Ajout des informations du devis
			if (null != debarrasDevisOfThisDebarrasPlannifie) {
				String infos = PrileriaUtil.extractInformationsFromDevis(debarrasDevisOfThisDebarrasPlannifie); 
				if (StringUtils.isNotBlank(infos)) {
					sbAdresseEtInfos.append("\n").append(infos);
				}
			}
		}

		return sbAdresseEtInfos.toString();
	}
	
	/**
	 * Example: a postal code CP with volume 12 gives "CP - 12 m³", the volume alone gives "12 m³",
	 * the postal code alone gives "CP", and neither gives an empty string; the separator appears
	 * only when both parts are present.
	 */
	private String extractCodePostalEtVolume(PlanningDebarrasDTO debarras) {
		StringBuilder sbCodePostalEtVolume = new StringBuilder();
		
		if (null != debarras) {
			if (StringUtils.isNotBlank(debarras.getCodePostal())) {
				sbCodePostalEtVolume.append(debarras.getCodePostal());
				if (null != debarras.getVolume()) {
					sbCodePostalEtVolume.append(" - ");
				}
			}
			
			if (null != debarras.getVolume()) {
				sbCodePostalEtVolume.append(debarras.getVolume()).append(" m³");
			}
		}
		
		return sbCodePostalEtVolume.toString();
	}
}
