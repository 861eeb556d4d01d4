/*
 * Builds a PDF quote for a clearance job with PDFBox and the easytable library, then saves it
 * under the quote's file name in a given directory. generateDevis drives the flow in three stages:
 * a fixed-layout first page (company, quote and client headers, a priced recap table, totals,
 * public criteria, conditions and a signature box), then detail pages listing each quote line,
 * then a general-conditions page filled with the company name. Each builder draws onto a
 * PDPageContentStream opened by its caller, so it must run before that stream is closed; the
 * footer is drawn on every page this way. Most first-page blocks sit at fixed coordinates, and
 * only the totals and criteria tables move down 30 points for each optional recap row. Detail
 * pages are paginated ahead of drawing by estimating each row's height from the length of its
 * texts.
 */
package com.prileria.client.control.commercial.debarras.devis.util;

import static org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.HELVETICA;
import static org.vandeseer.easytable.settings.HorizontalAlignment.LEFT;
import static org.vandeseer.easytable.settings.HorizontalAlignment.RIGHT;

import com.prileria.client.devis.PrileriaComptaUtil;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaStringUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.vandeseer.easytable.TableDrawer;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;
import org.vandeseer.easytable.structure.Row;
import org.vandeseer.easytable.structure.Table;
import org.vandeseer.easytable.structure.Table.TableBuilder;
import org.vandeseer.easytable.structure.cell.TextCell;

/**
 * Holds only static helpers and constants, with no instance state; generateDevis is the single
 * public entry point and the numeric constants below set the vertical layout of the detail pages.
 */
public class DebarrasDevisUtils {

	/**
	 * Height unit in points: one estimated text line in a detail row, the downward step between
	 * remark and equipment lines, and the font size of those two section titles.
	 */
	private static final BigDecimal LINE_HEIGHT = new BigDecimal(16);
	/**
	 * Widest printed line, in characters, for remarks and required equipment; longer lines are cut
	 * by PrileriaStringUtils.splitLine before they are drawn.
	 */
	private static final Integer MAX_NB_CHAR = 100;
	/**
	 * Y coordinate where each detail page's table starts, and the value both vertical counters in
	 * createDetailsPages are reset to when a new page begins.
	 */
	private static final BigDecimal DEBUT_DE_PAGE_Y = new BigDecimal(800);
	/**
	 * Once the running position in createDetailsPages falls to this y or below, the row being
	 * placed goes onto a new detail page.
	 */
	private static final BigDecimal SAUT_DE_PAGE_Y = new BigDecimal(120);
	/**
	 * Characters assumed to fit on one line of the 70-point étage column; used only to estimate
	 * row heights for pagination and row sizing.
	 */
	private static final BigDecimal MAX_LENGTH_ETAGE = new BigDecimal(10);
	/**
	 * Characters assumed to fit on one line of the 70-point pièce column, used the same way as the
	 * étage limit.
	 */
	private static final BigDecimal MAX_LENGTH_PIECE = new BigDecimal(10);
	/**
	 * Characters assumed to fit on one line of the 200-point désignation column, used the same way
	 * as the étage limit.
	 */
	private static final BigDecimal MAX_LENGTH_DESIGNATION = new BigDecimal(30);

	/**
	 * Light gray used for header backgrounds and for the borders of most tables.
	 */
	private static final Color GRAY = new Color(200, 200, 200);

	/**
	 * Builds the three sections, appends their pages in reading order and saves. The first page is
	 * built before the detail pages, but each builder draws on its own page object, so pages are
	 * only added to the document afterwards. The save path is plain concatenation of
	 * repertoireDevis and devis.getFichier(), so the directory string must end with a separator:
	 * "out/" plus "D12.pdf" gives "out/D12.pdf", while "out" would give "outD12.pdf". IOException
	 * comes from image loading, drawing or saving.
	 */
	public static void generateDevis(BaseEntreprisesDTO entreprise, RHSalariesDTO salarie, ComClientDTO client,
			ComMandataireDTO mandataire, ComDebarrasDevisDTO devis, List<ComDebarrasDevisLigneDTO> listeLignes,
			List<ComDebarrasCriteresDTO> listeCriteres,
			Map<Integer, List<ComDebarrasCriteresChampsDTO>> mapChampsParCritere,
			Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies,
			String repertoireDevis) throws IOException, PrileriaException {

		// Create a new document.
		PDDocument document = new PDDocument();
		// Page 1 is complete and its content stream already closed when this returns, so nothing
		// else can be drawn on it.
		PDPage page1 = createPremierePage(document, entreprise, salarie, client, mandataire, devis, listeLignes,
				listeCriteres, mapChampsParCritere, mapCriteresChampsValeursPredefinies);
		// Detail pages come back closed and in the order they should appear; an empty listeLignes
		// yields no pages, and then remarks and required equipment are not printed at all.
		List<PDPage> listePageDetails = createDetailsPages(document, devis, listeLignes, entreprise);
		// on assemble le tout
		document.addPage(page1);
		for (PDPage pageToAdd : listePageDetails) {
			document.addPage(pageToAdd);
		}

		// Returns a single page when devis.getConditionsGenerales() is non-null and an empty list
		// otherwise.
		List<PDPage> listePageConditionsGenerales = createConditionsGenerales(document, devis, entreprise);
		for (PDPage pageToAdd : listePageConditionsGenerales) {
			document.addPage(pageToAdd);
		}

		// Save the results and ensure that the document is properly closed
		document.save(repertoireDevis + devis.getFichier());
		// The file is fully written by save; closing releases the document held in memory.
		document.close();
	}

	/**
	 * Draws every first-page block onto one content stream in a fixed order. Blocks above the
	 * recap table use hard-coded coordinates, the totals and criteria tables start at a y computed
	 * here from the optional recap rows, and the conditions, signature and footer blocks sit at
	 * fixed positions near the bottom. The stream is closed before the page is returned.
	 */
	private static PDPage createPremierePage(PDDocument document, BaseEntreprisesDTO entreprise, RHSalariesDTO salarie,
			ComClientDTO client, ComMandataireDTO mandataire, ComDebarrasDevisDTO devis,
			List<ComDebarrasDevisLigneDTO> listeLignes, List<ComDebarrasCriteresDTO> listeCriteres,
			Map<Integer, List<ComDebarrasCriteresChampsDTO>> mapChampsParCritere,
			Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies)
					throws IOException {
		// création de la première page
		PDPage page1 = new PDPage(PDRectangle.A4);

		// One stream serves the whole page; every helper below appends to it, and it stays open
		// until all blocks are drawn.
		PDPageContentStream contentStream = new PDPageContentStream(document, page1);

		// Entreprise
		createHeaderEntreprise(document, page1, contentStream, entreprise);

		// Devis
		createHeaderDevis(document, page1, contentStream, devis, salarie);

		// Client
		createHeaderClient(document, page1, contentStream, client);

		// Prestation
		createRecapHeaderPrestation(document, page1, contentStream, devis, client);

		// Table récap devis
		createTableRecapDevis(document, page1, contentStream, devis, mandataire);

		// Position du tableau de récap devis en fonction du nombre de lignes
		// Départ est à 450
		float positionTableauTotaux = 450;
		// -----------------------------------------------------------

		// Nombre de prestation suppémentaires
		if (null != devis.getListePrestationsSupplementaires() && !devis.getListePrestationsSupplementaires().isEmpty()) {
			// Each extra service adds a 30-point row to the recap table, so the totals start 30
			// points lower per item: two services take the start from 450 to 390.
			positionTableauTotaux -= (devis.getListePrestationsSupplementaires().size() * 30);
		}

		// Ajout d'une ligne si une remise est accordée
		if (null != devis.getRemise() && !BigDecimal.ZERO.equals(devis.getRemise())) {
			// One more 30-point step for the exceptional discount row.
			positionTableauTotaux -= 30;
		}

		// Ajout d'une ligne si remise variable mandataire
		if (null != devis.getRemiseMandataireCoutMetreCube()
				&& !BigDecimal.ZERO.equals(devis.getRemiseMandataireCoutMetreCube())) {
			// One more step for the per-cubic-metre mandatary discount row. Example: two services,
			// a discount and this row give 450 - 60 - 30 - 30 = 330.
			positionTableauTotaux -= 30;
		}

		// Ajout d'une ligne si remise fixe mandataire
		if (null != devis.getRemiseMandataireFixe() && !BigDecimal.ZERO.equals(devis.getRemiseMandataireFixe())) {
			// One more step for the fixed mandatary discount row; these four checks are the only
			// inputs to the start position.
			positionTableauTotaux -= 30;
		}

		// The criteria table below receives the same y, so the two tables begin level, criteria on
		// the left and totals on the right.
		createTableTotauxDevis(document, page1, contentStream, devis, positionTableauTotaux);

		// Critères
		createTableCriteres(document, page1, contentStream, devis, listeCriteres, mapChampsParCritere,
				positionTableauTotaux, mapCriteresChampsValeursPredefinies);

		// Conditions d'intervention
		createBlocConditionsIntervention(document, page1, contentStream, devis);

		// Conditions de réglement
		createBlocConditionsReglement(document, page1, contentStream, devis);

		// Signature
		createBlocSignature(document, page1, contentStream);

		// Pied de page
		createFooter(document, page1, contentStream, entreprise);

		// All drawing for page 1 has to happen before this point; the helpers above never close
		// the stream themselves.
		contentStream.close();

		return page1;
	}

	/**
	 * Works in two passes. The first assigns every line to a page number by subtracting an
	 * estimated height from a running y that starts at 800 and starting a new page once it reaches
	 * 120. The second builds one table per page (header row plus that page's lines), draws it from
	 * y 800 and adds the footer. Every page but the last is closed at once; the last stays open so
	 * remarks and required equipment can be written under its table, spilling onto extra pages
	 * when needed, before it is closed and appended.
	 */
	private static List<PDPage> createDetailsPages(PDDocument document, ComDebarrasDevisDTO devis,
			List<ComDebarrasDevisLigneDTO> listeLignes, BaseEntreprisesDTO entreprise) throws IOException {
		// A page is appended here only after its stream has been closed.
		List<PDPage> listePages = new ArrayList<>();

		// Current cell texts for a row. The second pass resets each to empty when the line's field
		// is blank, so a blank field never repeats the previous row's text.
		String etage = "";
		String piece = "";
		String designation = "";

		// Running y of the next row in the first pass; only this value drives page breaks.
		BigDecimal position = DEBUT_DE_PAGE_Y;
		// Y of the bottom of the table on the current page, kept so remarks and equipment can be
		// placed under the last page's table.
		BigDecimal hauteurTableau = DEBUT_DE_PAGE_Y;
		// Height of the row being processed; after the second pass it still holds the last row's
		// height, which the last page uses for spacing.
		BigDecimal hauteurDeLigne = BigDecimal.ZERO;

		// Page numbers start at 1 and only grow, and the line that triggers a break is placed on
		// the new page, so the map keys run from 1 without gaps.
		Integer numeroPage = 1;
		// Page number of the final line, which tells the second pass which page to leave open.
		Integer numDernierePage = 1;

		// Lines grouped by page number; a page's list is created when its first line lands on it.
		Map<Integer, List<ComDebarrasDevisLigneDTO>> mapLignesParPage = new HashMap<>();

		// First pass: pagination only, nothing is drawn.
		for (ComDebarrasDevisLigneDTO ligne : listeLignes) {
			// Each field contributes ceil(length / characters per line) × 16 points and the row
			// takes the largest. Example: an étage of 25 characters gives ceil(25/10) = 3 lines,
			// 48 points; a désignation of 45 characters gives 2 lines, 32 points; the row is 48.
			hauteurDeLigne = BigDecimal.ZERO;
			int lengthEtage = 0;
			int lengthPiece = 0;
			int lengthDesignation = 0;

			if (StringUtils.isNotBlank(ligne.getEtage())) {
				etage = ligne.getEtage();
				lengthEtage = ligne.getEtage().length();

				// Dividing at scale 0 with RoundingMode.UP acts as a ceiling: 11 characters gives
				// 2 lines, 10 characters gives 1.
				BigDecimal nombreDeLigne = new BigDecimal(lengthEtage).divide(MAX_LENGTH_ETAGE, 0, RoundingMode.UP);
				BigDecimal hauteurDeLigneEtage = nombreDeLigne.multiply(LINE_HEIGHT);

				if (hauteurDeLigneEtage.compareTo(hauteurDeLigne) > 0) {
					hauteurDeLigne = hauteurDeLigneEtage;
				}
			}

			// Same estimate for the pièce column, kept only if it beats the étage height.
			if (StringUtils.isNotBlank(ligne.getPiece())) {
				piece = ligne.getPiece();
				lengthPiece = ligne.getPiece().length();

				BigDecimal nombreDeLigne = new BigDecimal(lengthPiece).divide(MAX_LENGTH_PIECE, 0, RoundingMode.UP);
				BigDecimal hauteurDeLignePiece = nombreDeLigne.multiply(LINE_HEIGHT);

				if (hauteurDeLignePiece.compareTo(hauteurDeLigne) > 0) {
					hauteurDeLigne = hauteurDeLignePiece;
				}
			}

			// Same estimate for the désignation column, with 30 characters per line.
			if (StringUtils.isNotBlank(ligne.getDesignation())) {
				designation = ligne.getDesignation();
				lengthDesignation = ligne.getDesignation().length();

				BigDecimal nombreDeLigne = new BigDecimal(lengthDesignation).divide(MAX_LENGTH_DESIGNATION, 0,
						RoundingMode.UP);
				BigDecimal hauteurDeLigneDesignation = nombreDeLigne.multiply(LINE_HEIGHT);

				if (hauteurDeLigneDesignation.compareTo(hauteurDeLigne) > 0) {
					hauteurDeLigne = hauteurDeLigneDesignation;
				}
			}

			// With all three fields blank the row still takes one line, 16 points.
			if (BigDecimal.ZERO.equals(hauteurDeLigne)) {
				hauteurDeLigne = LINE_HEIGHT;
			}

			// The row's height is subtracted before the break test, so the row that crosses 120 is
			// the one moved to the next page.
			position = position.subtract(hauteurDeLigne);
			// hauteurTableau tracks the bottom of the table on the current page using the
			// estimated row height, with at least 18 points per row. It is only used to place the
			// remarks and equipment under the last page's table.
			hauteurTableau = hauteurTableau.subtract(hauteurDeLigne.max(new BigDecimal(18)));

			// Example: from 800 with 16-point rows, 42 rows leave the position at 128 and the 43rd
			// brings it to 112, so the 43rd row starts page 2. Both counters restart at the top.
			if (position.compareTo(SAUT_DE_PAGE_Y) <= 0) {
				position = DEBUT_DE_PAGE_Y;
				hauteurTableau = DEBUT_DE_PAGE_Y;
				numeroPage++;
			}

			// Creates the list the first time a line lands on this page.
			if (null == mapLignesParPage.get(numeroPage)) {
				mapLignesParPage.put(numeroPage, new ArrayList<ComDebarrasDevisLigneDTO>());
			}

			mapLignesParPage.get(numeroPage).add(ligne);

			// Updated for every line, so after the loop it holds the last page's number.
			numDernierePage = numeroPage;
		}

		// Both end up non-null only when at least one line exists, which gates the remarks and
		// equipment sections below.
		PDPage page = null;
		PDPageContentStream contentStream = null;

		// The finally block closes the current stream on every exit when one has been opened.
		try {
			// Second pass: one A4 page and one table per map entry.
			for (Entry<Integer, List<ComDebarrasDevisLigneDTO>> entryLinesPerPage : mapLignesParPage.entrySet()) {

				Integer numPage = entryLinesPerPage.getKey();
				List<ComDebarrasDevisLigneDTO> listeLignesInPage = entryLinesPerPage.getValue();

				// Each detail page gets its own page object and content stream.
				page = new PDPage(PDRectangle.A4);
				contentStream = new PDPageContentStream(document, page);

				// Six columns totalling 530 points from x 30: line number, étage, pièce,
				// désignation, volume and estimate.
				TableBuilder tableBuilder = Table.builder()
						.addColumnsOfWidth(new float[] { 40F, 70F, 70F, 200F, 75F, 75F }).fontSize(10)
						.font(new PDType1Font(HELVETICA)).borderColor(Color.WHITE);

				// Header repeated at the top of every detail page, with 12-point labels on a gray
				// background.
				Row rowHeader = Row.builder()
						.add(TextCell.builder().text("").horizontalAlignment(LEFT).borderWidth(1).build())
						.add(TextCell.builder().text("Etage").borderWidth(1).build())
						.add(TextCell.builder().text("Pièce").borderWidth(1).build())
						.add(TextCell.builder().text("Désignation").borderWidth(1).build())
						.add(TextCell.builder().text("Volume (en m³)").borderWidth(1).build())
						.add(TextCell.builder().text("Estimation (en €)").borderWidth(1).build()).borderColor(GRAY)
						.backgroundColor(GRAY).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(12)
						.horizontalAlignment(HorizontalAlignment.CENTER).build();
				tableBuilder.addRow(rowHeader);

				// Row height is recomputed with the same rules as the first pass, so the drawn row
				// matches the height used for pagination.
				for (ComDebarrasDevisLigneDTO ligne : listeLignesInPage) {
					hauteurDeLigne = BigDecimal.ZERO;
					int lengthEtage = 0;
					int lengthPiece = 0;
					int lengthDesignation = 0;

					if (StringUtils.isNotBlank(ligne.getEtage())) {
						etage = ligne.getEtage();
						lengthEtage = ligne.getEtage().length();

						BigDecimal nombreDeLigne = new BigDecimal(lengthEtage).divide(MAX_LENGTH_ETAGE, 0,
								RoundingMode.UP);
						BigDecimal hauteurDeLigneEtage = nombreDeLigne.multiply(LINE_HEIGHT);

						if (hauteurDeLigneEtage.compareTo(hauteurDeLigne) > 0) {
							hauteurDeLigne = hauteurDeLigneEtage;
						}
					} else {
						// A blank field prints an empty cell rather than the previous row's text.
						etage = "";
					}

					if (StringUtils.isNotBlank(ligne.getPiece())) {
						piece = ligne.getPiece();
						lengthPiece = ligne.getPiece().length();

						BigDecimal nombreDeLigne = new BigDecimal(lengthPiece).divide(MAX_LENGTH_PIECE, 0,
								RoundingMode.UP);
						BigDecimal hauteurDeLignePiece = nombreDeLigne.multiply(LINE_HEIGHT);

						if (hauteurDeLignePiece.compareTo(hauteurDeLigne) > 0) {
							hauteurDeLigne = hauteurDeLignePiece;
						}
					} else {
						piece = "";
					}

					if (StringUtils.isNotBlank(ligne.getDesignation())) {
						designation = ligne.getDesignation();
						lengthDesignation = ligne.getDesignation().length();

						BigDecimal nombreDeLigne = new BigDecimal(lengthDesignation).divide(MAX_LENGTH_DESIGNATION, 0,
								RoundingMode.UP);
						BigDecimal hauteurDeLigneDesignation = nombreDeLigne.multiply(LINE_HEIGHT);

						if (hauteurDeLigneDesignation.compareTo(hauteurDeLigne) > 0) {
							hauteurDeLigne = hauteurDeLigneDesignation;
						}
					} else {
						designation = "";
					}

					// Same one-line minimum as in the first pass.
					if (BigDecimal.ZERO.equals(hauteurDeLigne)) {
						hauteurDeLigne = LINE_HEIGHT;
					}

					// The estimated height becomes the row's fixed height; volume and estimate are
					// right-aligned and formatted by PrileriaNumericUtils.bigDecimalToString.
					Row rowLine = Row.builder()
							.add(TextCell.builder().text(String.valueOf(ligne.getNumeroLigne())).horizontalAlignment(LEFT)
									.borderWidthLeft(1).borderWidthBottom(1).build())
							.add(TextCell.builder().text(etage).borderWidthLeft(1).borderWidthBottom(1).build())
							.add(TextCell.builder().text(piece).borderWidthLeft(1).borderWidthBottom(1).build())
							.add(TextCell.builder().text(designation).borderWidthLeft(1).borderWidthBottom(1)
									.horizontalAlignment(LEFT).build())
							.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(ligne.getVolume()))
									.horizontalAlignment(RIGHT).borderWidthBottom(1).borderWidthLeft(1).build())
							.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(ligne.getValeur()))
									.borderWidthRight(1).horizontalAlignment(RIGHT).borderWidthBottom(1)
									.borderWidthLeft(1).build())
							.height(hauteurDeLigne.floatValue()).borderColor(GRAY).textColor(Color.BLACK)
							.font(new PDType1Font(HELVETICA)).fontSize(10).horizontalAlignment(HorizontalAlignment.CENTER)
							.verticalAlignment(VerticalAlignment.MIDDLE).build();
					tableBuilder.addRow(rowLine);
				}

				// Drawn from y 800 at x 30, with 10 as the end y handed to the drawer.
				TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(30F)
						.startY(DEBUT_DE_PAGE_Y.floatValue()).endY(10f).build().draw();

				// Pied de page
				createFooter(document, page, contentStream, entreprise);

				// On the last page only, hauteurTableau moves down by the last row's height plus 2
				// as extra space before the remarks. Example: a last row of 16 points moves it 18
				// points lower.
				if (numPage.equals(numDernierePage)) {
					hauteurTableau = hauteurTableau.subtract(hauteurDeLigne.add(new BigDecimal(2)));
				}

				// Earlier pages are finished here; the last one is left open for the sections
				// below and appended later.
				if (!numPage.equals(numDernierePage)) {
					contentStream.close();
					listePages.add(page);
				}
			}

			// Runs only when at least one detail line exists; otherwise the remarks and required
			// equipment are never printed.
			if (null != page && null != contentStream) {

				// Ajout des remarques
				if (StringUtils.isNotBlank(devis.getRemarques())) {

					// Space reserved for the remarks title: 10 + 16 + 10 = 36 points.
					BigDecimal hauteurDesRemarques = BigDecimal.TEN.add(LINE_HEIGHT).add(BigDecimal.TEN);

					// A gap of 24 then 10 points, 34 in all, between the table and the remarks
					// title.
					hauteurTableau = hauteurTableau.subtract(new BigDecimal(24));
					hauteurTableau = hauteurTableau.subtract(BigDecimal.TEN);

					// If the text after the title would land at 80 or lower, the remarks start on
					// a new page at 800 with its own footer. Example: at 150, 150 - 36 = 114 stays
					// on this page; at 110, 110 - 36 = 74 breaks.
					if (hauteurTableau.subtract(hauteurDesRemarques).compareTo(new BigDecimal(80)) <= 0) {
						hauteurTableau = DEBUT_DE_PAGE_Y;
						contentStream.close();
						listePages.add(page);
						page = new PDPage(PDRectangle.A4);
						contentStream = new PDPageContentStream(document, page);

						// Pied de page
						createFooter(document, page, contentStream, entreprise);
					}

					// Title drawn at x 85 with LINE_HEIGHT reused as a 16-point font size.
					contentStream.beginText();
					contentStream.setFont(new PDType1Font(HELVETICA), LINE_HEIGHT.intValue());
					contentStream.newLineAtOffset(85, hauteurTableau.floatValue());
					contentStream.showText("Remarques :");
					contentStream.endText();

					// Only 10 points under the title, before the first line's own 16-point step.
					hauteurTableau = hauteurTableau.subtract(BigDecimal.TEN);

					// Splits on both Windows and Unix line endings so each source line is drawn
					// separately.
					String[] lines = devis.getRemarques().split("\r?\n");
					List<String> listeLignesRemarques = new ArrayList<>();

					for (String line : lines) {
						// Lines over 100 characters are cut by splitLine, and its result is split
						// again on newlines into separate printed lines.
						if (line.length() > MAX_NB_CHAR) {
							listeLignesRemarques
									.addAll(Arrays.asList(PrileriaStringUtils.splitLine(line, MAX_NB_CHAR).split("\n")));
						} else {
							listeLignesRemarques.add(line);
						}
					}

					hauteurDesRemarques = hauteurDesRemarques.add(new BigDecimal(listeLignesRemarques.size()).multiply(LINE_HEIGHT));

					// One-based counter used to recognise the last line.
					int index = 0;

					for (String text : listeLignesRemarques) {
						index++;

						// Each line moves down 16 points before drawing, so the first line sits 26
						// points under the title.
						hauteurTableau = hauteurTableau.subtract(LINE_HEIGHT);

						contentStream.beginText();
						// Body text at 10 points at the same x as the title.
						contentStream.setFont(new PDType1Font(HELVETICA), 10);
						contentStream.newLineAtOffset(85, hauteurTableau.floatValue());
						contentStream.showText(text);
						contentStream.endText();

						// After a line that lands at 80 or lower, a new page with its footer is
						// started, unless that line was the last, so no empty trailing page is
						// created.
						if (hauteurTableau.compareTo(new BigDecimal(80)) <= 0 && index != listeLignesRemarques.size()) {
							hauteurTableau = DEBUT_DE_PAGE_Y;
							contentStream.close();
							listePages.add(page);
							page = new PDPage(PDRectangle.A4);
							contentStream = new PDPageContentStream(document, page);

							// Pied de page
							createFooter(document, page, contentStream, entreprise);
						}

						// An extra 16-point gap after the last remark line, before the equipment
						// section.
						if (index == listeLignesRemarques.size()) {
							hauteurTableau = hauteurTableau.subtract(LINE_HEIGHT);
						}
					}
				}

				// Ajout du matériel nécessaire
				if (StringUtils.isNotBlank(devis.getMaterielNecessaire())) {

					// A 20-point gap above the equipment title.
					hauteurTableau = hauteurTableau.subtract(BigDecimal.TEN).subtract(BigDecimal.TEN);

					// Same 36-point allowance for the title as the remarks use.
					BigDecimal hauteurDuMaterielNecessaire = BigDecimal.TEN.add(LINE_HEIGHT).add(BigDecimal.TEN);

					// Same line-ending split and 100-character wrapping as the remarks.
					String[] lines = devis.getMaterielNecessaire().split("\r?\n");
					List<String> listeLignesMateriel = new ArrayList<>();

					for (String line : lines) {
						if (line.length() > MAX_NB_CHAR) {
							listeLignesMateriel
									.addAll(Arrays.asList(PrileriaStringUtils.splitLine(line, MAX_NB_CHAR).split("\n")));
						} else {
							listeLignesMateriel.add(line);
						}
					}

					// Same 80-point rule as the remarks, tested before the title is drawn.
					if (hauteurTableau.subtract(hauteurDuMaterielNecessaire).compareTo(new BigDecimal(80)) <= 0) {
						hauteurTableau = DEBUT_DE_PAGE_Y;
						contentStream.close();
						listePages.add(page);
						page = new PDPage(PDRectangle.A4);
						contentStream = new PDPageContentStream(document, page);

						// Pied de page
						createFooter(document, page, contentStream, entreprise);
					}

					// Equipment title at x 85 in 16-point text.
					contentStream.beginText();
					contentStream.setFont(new PDType1Font(HELVETICA), LINE_HEIGHT.intValue());
					contentStream.newLineAtOffset(85, hauteurTableau.floatValue());
					contentStream.showText("Matériel nécessaire :");
					contentStream.endText();

					// 16 points under the title, then another 16 before each line, so the first
					// line is 32 points below the title.
					hauteurTableau = hauteurTableau.subtract(LINE_HEIGHT);

					int index = 0;

					for (String text : listeLignesMateriel) {
						index++;

						hauteurTableau = hauteurTableau.subtract(LINE_HEIGHT);

						contentStream.beginText();
						contentStream.setFont(new PDType1Font(HELVETICA), 10);
						contentStream.newLineAtOffset(85, hauteurTableau.floatValue());
						contentStream.showText(text);
						contentStream.endText();

						// Same mid-list page break as the remarks, never after the final line.
						if (hauteurTableau.compareTo(new BigDecimal(80)) <= 0 && index != listeLignesMateriel.size()) {
							hauteurTableau = DEBUT_DE_PAGE_Y;
							contentStream.close();
							listePages.add(page);
							page = new PDPage(PDRectangle.A4);
							contentStream = new PDPageContentStream(document, page);

							// Pied de page
							createFooter(document, page, contentStream, entreprise);
						}
					}
				}

				// Closes and appends the last detail page, or the last overflow page when remarks
				// or equipment created one.
				contentStream.close();
				listePages.add(page);
			}

		} finally {
			if (null != contentStream) {
				contentStream.close();
			}
		}

		return listePages;
	}

	/**
	 * Produces at most one page. devis.getConditionsGenerales() is only tested for null; the
	 * printed text always comes from getConditionsGenerales(entreprise). A title table is drawn at
	 * (140, 820), then a 550-point table of article headings and justified paragraphs from y 780,
	 * then the footer, all on this single page.
	 */
	private static List<PDPage> createConditionsGenerales(PDDocument document, ComDebarrasDevisDTO devis,
			BaseEntreprisesDTO entreprise) throws IOException {
		List<PDPage> listePages = new ArrayList<>();

		if (null != devis.getConditionsGenerales()) {
			PDPage page = new PDPage(PDRectangle.A4);
			PDPageContentStream contentStream = new PDPageContentStream(document, page);

			// Single 300-point column starting at x 140, so the title box spans x 140 to 440.
			TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(new float[] { 300F }).fontSize(16)
					.font(new PDType1Font(HELVETICA)).borderColor(GRAY);

			Row rowTitrePage = Row.builder()
					.add(TextCell.builder().text("Conditions générales").horizontalAlignment(HorizontalAlignment.CENTER)
							.borderWidth(1).build())
					.borderColor(GRAY).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(16)
					.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.MIDDLE)
					.build();
			tableBuilder.addRow(rowTitrePage);
			TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(140F)
					.startY(820).endY(10f).build().draw();

			// One 550-point column; from x 20 it spans nearly the full A4 width.
			TableBuilder tableBuilderContent = Table.builder().addColumnsOfWidth(new float[] { 550F })
					.font(new PDType1Font(HELVETICA));

			// The map is a LinkedHashMap, so the articles come out in the order they were
			// inserted.
			Map<String, List<String>> mapConditionsGenerales = getConditionsGenerales(entreprise);

			for (Entry<String, List<String>> conditionsGeneralesEntries : mapConditionsGenerales.entrySet()) {
				String titre = conditionsGeneralesEntries.getKey();
				List<String> listeLignesConditions = conditionsGeneralesEntries.getValue();

				// The introduction is stored under a blank key, so it gets no heading row.
				if (StringUtils.isNotBlank(titre)) {
					Row rowTitreArticle = Row.builder().add(TextCell.builder().text(titre).build()).fontSize(10)
							.font(new PDType1Font(HELVETICA)).build();
					tableBuilderContent.addRow(rowTitreArticle);
				}

				// Each paragraph becomes its own 7-point justified row under its heading.
				if (null != listeLignesConditions && !listeLignesConditions.isEmpty()) {
					for (String ligneCondition : listeLignesConditions) {
						Row rowLigneArticle = Row
								.builder().add(TextCell.builder().text(
										ligneCondition).horizontalAlignment(HorizontalAlignment.JUSTIFY).build())
								.fontSize(7).horizontalAlignment(HorizontalAlignment.JUSTIFY).build();
						tableBuilderContent.addRow(rowLigneArticle);
					}
				}
			}

			// Drawn from y 780, below the title box drawn from 820.
			TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilderContent.build()).startX(20F)
					.startY(780).build().draw();

			// The stream is still open here, so the footer below still lands on this page before
			// it is closed.
			listePages.add(page);

			// Footer
			createFooter(document, page, contentStream, entreprise);

			contentStream.close();
		}

		return listePages;
	}

	/**
	 * Returns the fixed general-conditions text as heading to paragraphs, in order: an untitled
	 * introduction, then Articles 1 to 7. Only entreprise.getNom() is read, and it is concatenated
	 * into many paragraphs, so a null name would print as "null".
	 */
	private static final Map<String, List<String>> getConditionsGenerales(BaseEntreprisesDTO entreprise) {
		// Insertion order is kept for the page builder, and every heading is distinct, so no entry
		// replaces another.
		Map<String, List<String>> mapConditionsGenerales = new LinkedHashMap<>();

		// Introduction
		String introduction = "";
		// Introduction paragraphs, two of them naming the company.
		List<String> listeIntroduction = new ArrayList<>();
		listeIntroduction.add("La société " + entreprise.getNom()
				+ " - www.societe-exemple.example est une société spécialisée dans le débarras d'immeubles à la demande de particuliers notamment dans le cadre de successions, de divorce, de séparation ou de déménagement ou à la demande de personnes morales telles que société ou association.");
		listeIntroduction.add(
				"Elle propose à ses clients de débarrasser leurs biens mobiliers des lieux où ils se trouvent entreposés puis de les transporter à la déchetterie, de les mettre au milieu associatif ou les vendre par tout autre circuit.");
		listeIntroduction.add(
				"Elle peut proposer également de racheter tout ou partie du mobilier et/ou objets dont le client veut se débarrasser.");
		listeIntroduction.add("La convention conclue entre " + entreprise.getNom()
				+ " et le client est soumise aux présentes conditions générales.");
		// Stored under the blank heading, which createConditionsGenerales skips when adding
		// heading rows.
		mapConditionsGenerales.put(introduction, listeIntroduction);

		// Article 1
		String article1 = "Article 1 - Le client";
		List<String> listeArticle1 = new ArrayList<>();
		listeArticle1
				.add("Le client déclare être le propriétaire des objets mobiliers dont il demande à être débarrassé.");
		listeArticle1.add("Si le client est copropriétaire indivis de ces biens, à défaut pour l'ensemble des "
				+ "co-indivisaires de signer le contrat passé avec la société " + entreprise.getNom() + ", "
				+ "le signataire du devis et du contrat de vente s'il y a lieu se porte fort, "
				+ "conformément aux dispositions de l'article 1120 du Code civil, "
				+ "de ce que ce ou ces contrats seront exécutés par l'ensemble des co-indivisaires.");
		listeArticle1.add("Cette même promesse de porte-fort est souscrite par l'époux ou l'épouse qui engage "
				+ "seul la communauté pour les biens communs.");
		// Three paragraphs on ownership, joint ownership and spouses.
		mapConditionsGenerales.put(article1, listeArticle1);

		// Article 2
		String article2 = "Article 2 - Débarras";
		List<String> listeArticle2 = new ArrayList<>();
		listeArticle2.add(entreprise.getNom()
				+ " soumet au client, avant toute intervention, un devis chiffrant le coût du débarras "
				+ "de ses biens mobiliers en vue de leur dépôt en déchetterie, don au milieu "
				+ "associatif ou vente par tout autre circuit.");
		listeArticle2.add("A défaut de précision contraire figurant dans le devis, le débarras concerne "
				+ "l'intégralité des biens et objets contenus dans l'immeuble (appartement, maison, entrepôts, bureaux...).");
		listeArticle2.add(entreprise.getNom() + " se réserve le droit de ne pas déménager certains biens qui en raison "
				+ "de leur nature (tel qu'objets contenant de l'amiante, radiographie, produits chimiques, ...) "
				+ "ne peuvent pas être déposés en déchèterie.");
		listeArticle2.add(entreprise.getNom() + " se réserve également le droit de ne pas déménager certains biens qui "
				+ "en raison de leur accessibilité (tel qu'objets entreposés sur un sol pouvant s'effondrer, "
				+ "soutenant un plafond, ...) peuvent porter atteinte à la sécurité des employés de " + entreprise.getNom()
				+ " ou dégrader le bien immobilier.");
		listeArticle2.add("Le client devra faire mentionner sur le devis la liste de tous les biens qu'il souhaite "
				+ "conserver et qui se trouvent dans les lieux à débarrasser. En ce qui concerne ces biens, "
				+ "le client prend toute disposition utile pour qu'ils ne puissent pas être enlevés par erreur "
				+ "lors de l'intervention.");
		listeArticle2.add("La prestation de " + entreprise.getNom() + " n'inclue pas de prestation de nettoyage "
				+ "ou de remise en état des lieux.");
		// Six paragraphs, four of them naming the company.
		mapConditionsGenerales.put(article2, listeArticle2);

		// Article 3
		String article3 = "Article 3 - Vente";
		List<String> listeArticle3 = new ArrayList<>();
		listeArticle3.add(entreprise.getNom() + " peut proposer au client de lui racheter tout ou partie "
				+ "des biens mobiliers dont il demande à être débarrassé.");
		listeArticle3.add("Dans ce cas, " + entreprise.getNom()
				+ " mentionnera sur le devis la liste détaillée des biens dont l'acquisition est offerte avec le prix d'achat proposé.");
		listeArticle3.add("Cette offre peut aussi être faite sous une forme globale pour un lot ou plusieurs lots "
				+ "et par exemple concerner tout le contenu d'une pièce, tout le contenu d'un meuble... La vente se fait alors en bloc.");
		listeArticle3.add("Les biens dont l'achat est proposé pourront éventuellement faire l'objet d'une évaluation "
				+ "par un expert qualifié si " + entreprise.getNom() + " le décide.");
		listeArticle3.add("Conformément aux dispositions de l'article 1586 du Code civil, l'accord sur la chose et sur "
				+ "le prix vaut vente. De ce fait, une fois l'offre d'achat signée et acceptée par le client, "
				+ entreprise.getNom() + " deviendra propriétaire des biens cédés.");
		listeArticle3.add("Le transfert des risques de perte et de détérioration des biens vendus est reporté à la "
				+ "date de début de la prestation de débarras, les biens restant sous jusque-là sous la garde du client.");
		listeArticle3.add("Les biens achetés par " + entreprise.getNom()
				+ " pourront faire l'objet de photographies ou vidéos annexées au devis. Les parties conviennent que "
				+ "ces photographies ou vidéos prouveront l'étendue des droits de " + entreprise.getNom()
				+ " quant aux biens achetés. ");
		listeArticle3.add(entreprise.getNom() + " renonce à la garantie légale des vices cachés due par le client pour "
				+ "les objets vendus en application des articles 1641 à 1648 du Code civil.");
		// Eight paragraphs on purchase offers and transfer of ownership.
		mapConditionsGenerales.put(article3, listeArticle3);

		// Article 4
		String article4 = "Article 4 - Validité du devis et de l'offre d'achat";
		List<String> listeArticle4 = new ArrayList<>();
		listeArticle4.add("Le devis de la société " + entreprise.getNom()
				+ " est valable 4 mois à compter de sa date d'émission. "
				+ "L'offre d'achat est valable jusqu'à la date du début de réalisation de la prestation. "
				+ "Le devis est ré-ajustable à plus ou moins 20 % si le client souhaite ajouter ou conserver "
				+ "des éléments au devis.");
		// A single paragraph holding the validity period and the adjustment range.
		mapConditionsGenerales.put(article4, listeArticle4);

		// Article 5
		String article5 = "Article 5 - Biens et effets personnels";
		List<String> listeArticle5 = new ArrayList<>();
		listeArticle5.add("Au cours du débarras, " + entreprise.getNom()
				+ " prendra toutes dispositions pour conserver et restituer au client les biens et/ou effets "
				+ "personnels, photographies de famille, papiers personnels qui pourront être retrouvés sans "
				+ "que toutefois la mission lui incombe de recherche ce type de documents.");
		listeArticle5.add(entreprise.getNom() + " ne pourra pas être tenu pour responsable de toute perte de "
				+ "documents et/ou objets personnels qui interviendrait lors du débarras.");
		// Two paragraphs on personal effects found during the job.
		mapConditionsGenerales.put(article5, listeArticle5);

		// Article 6
		String article6 = "Article 6 - Réalisation de la prestation";
		List<String> listeArticle6 = new ArrayList<>();
		listeArticle6.add("Le devis précise la date à laquelle la prestation sera réalisée et sa durée de réalisation. "
				+ "Le client s'engage à ce que les lieux soient accessibles à la date convenue et pendant toute la durée "
				+ "de réalisation de la prestation.");
		listeArticle6
				.add("La prestation est réalisée soit par " + entreprise.getNom() + " et ses préposés, soit par un "
						+ "sous-traitant qualifié choisi et payé par " + entreprise.getNom()
						+ " ce qu'accepte par avance le client.");
		// Two paragraphs on scheduling and who carries out the work.
		mapConditionsGenerales.put(article6, listeArticle6);

		// Article 7
		String article7 = "Article 7 - Paiements";
		List<String> listeArticle7 = new ArrayList<>();
		listeArticle7.add(
				"Au moment de la signature du devis, le client règle, à titre d'acompte, la moitié du coût de la prestation "
						+ "de débarras. Le solde est réglé comptant en fin d'intervention après contrôle qualité validé par le client. Si "
						+ "le client se porte fort de l'exécution du contrat par un tiers il est tenu de payer l'intégralité du prix "
						+ "convenu sans pouvoir exiger que " + entreprise.getNom() + " divise sa demande de paiement.");
		listeArticle7.add(entreprise.getNom()
				+ " ne sera pas tenu de réaliser sa prestation si l'acompte convenu n'est pas payé.");
		listeArticle7.add("Lorsque les valeurs estimées par " + entreprise.getNom()
				+ " sont supérieures au cout du service, le montant est payé par chèque au début de la prestation "
				+ "entre les mains client. Ce paiement est libératoire et au besoin le client garantit "
				+ entreprise.getNom() + " pour toute réclamation qui pourrait survenir du fait d'un tiers pour "
				+ "lequel le client s'est porté fort.");
		listeArticle7.add("Aucun escompte ne sera pratiqué par " + entreprise.getNom()
				+ " pour paiement comptant ou de manière anticipé.");
		listeArticle7.add(
				"En cas de retard de paiement et de versement des sommes dues par le client au-delà du délai ci-dessus fixé, "
						+ "et après la date de paiement figurant sur la facture adressée à celui-ci, des pénalités de retard calculées au "
						+ "taux de 5% l'an du montant TTC du prix des prestations, seront automatiquement et de plein droit acquises à "
						+ entreprise.getNom()
						+ ", sans formalité aucune ni mise en demeure préalable et entraînera l'exigibilité immédiate de la totalité des sommes dues par le client.");
		// Last entry: with the introduction the map now holds eight entries.
		mapConditionsGenerales.put(article7, listeArticle7);

		return mapConditionsGenerales;
	}

	@Deprecated
	private static List<ComDebarrasDevisLigneDTO> createFakeLines() {
		List<ComDebarrasDevisLigneDTO> listeFakeLines = new ArrayList<>();

		for (int i = 1; i < 150; i++) {
			ComDebarrasDevisLigneDTO fakeLine = new ComDebarrasDevisLigneDTO();

			if (i == 10) {
				fakeLine.setDesignation("1234567891113151719212325272931333537394143454749515355");
			} else {
				fakeLine.setDesignation("Desgination " + i);
			}

			if (i == 15) {
				fakeLine.setEtage("1234567891113151719212325272931333537394143454749515355");
			} else {
				fakeLine.setEtage("Etage " + i);
			}

			if (i == 20) {
				fakeLine.setPiece("1234567891113151719212325272931333537394143454749515355");
			} else {
				fakeLine.setPiece("Etage " + i);
			}

			fakeLine.setVolume(new BigDecimal(i));
			fakeLine.setValeur(new BigDecimal(i));

			fakeLine.setNumeroLigne(i);

			listeFakeLines.add(fakeLine);
		}

		return listeFakeLines;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Page 1

	private static void createHeaderEntreprise(PDDocument document, PDPage page, PDPageContentStream contentStream,
			BaseEntreprisesDTO entreprise) throws IOException {
		// logo
		PDImageXObject img;

		// The logo is read from the classpath and embedded in the document; try-with-resources
		// closes the stream even if createFromByteArray throws.
		try (InputStream is = DebarrasDevisUtils.class.getResourceAsStream("/images/logo.png");) {
			byte[] ba = IOUtils.toByteArray(is);

			img = PDImageXObject.createFromByteArray(document, ba, "logo.png");
		}

		// Drawn at (20, 770) at one eighth of its pixel size; getWidth returns an int, so the
		// division truncates: a 410-pixel-wide image is drawn 51 points wide.
		contentStream.drawImage(img, 20, 770, img.getWidth() / 8, img.getHeight() / 8);

		// Nom
		contentStream.beginText();
		// Text column at x 85, to the right of the logo; each line sits 12 points lower: 810, 798,
		// 786, 774, 762, 750.
		contentStream.setFont(new PDType1Font(HELVETICA), 12);
		contentStream.newLineAtOffset(85, 810);
		contentStream.showText("SARL " + entreprise.getNom());
		contentStream.endText();

		// adresse et CP + ville
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(85, 798);
		// PrileriaUtil splits the company address into street part and postcode with city, printed
		// on two lines.
		contentStream.showText(PrileriaUtil.extractAdresseSansCpVilleFromEntreprise(entreprise));
		contentStream.endText();

		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(85, 786);
		contentStream.showText(PrileriaUtil.extractCodePostalEtVilleFromEntreprise(entreprise));
		contentStream.endText();

		// telephone
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(85, 774);
		// Telephone and e-mail are concatenated as returned by the DTO.
		contentStream.showText("Tél : " + entreprise.getTelephone());
		contentStream.endText();

		// email
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(85, 762);
		contentStream.showText("E-mail : " + entreprise.getEmail());
		contentStream.endText();

		// site web
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(85, 750);
		// A fixed web address line, the same on every quote.
		contentStream.showText("https://www.societe-exemple.example");
		contentStream.endText();
	}

	/**
	 * Right-hand column at x 339/340: the quote number at 14 points, then the date and author at
	 * 10 points, 14 and 12 points apart.
	 */
	private static void createHeaderDevis(PDDocument document, PDPage page, PDPageContentStream contentStream,
			ComDebarrasDevisDTO devis, RHSalariesDTO salarie) throws IOException {
		// Numéro du devis
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 14);
		contentStream.newLineAtOffset(339, 798);
		contentStream.showText("Devis N° " + devis.getNumero());
		contentStream.endText();

		// Date du devis
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(340, 784);
		// getDateDevis() must be non-null since toLocalDate is called on it; its date part is
		// formatted by PrileriaDateUtils.
		contentStream.showText(
				"Date : " + PrileriaDateUtils.localDateToDateStringFormatFr(devis.getDateDevis().toLocalDate()));
		contentStream.endText();

		// Émetteur
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(340, 772);
		// The author's identity text is built from the salarié DTO by PrileriaUtil.
		contentStream.showText("Réalisé par : " + PrileriaUtil.extractIdentiteFromSalarie(salarie));
		contentStream.endText();
	}

	/**
	 * Client block in the same right column as the quote header, at y 704, 692 and 680.
	 */
	private static void createHeaderClient(PDDocument document, PDPage page, PDPageContentStream contentStream,
			ComClientDTO client) throws IOException {
		// Nom du client
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 14);
		contentStream.newLineAtOffset(339, 704);
		contentStream.showText(PrileriaUtil.extractIdentiteFromClient(client));
		contentStream.endText();

		// Adresse du client
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(340, 692);
		contentStream.showText(PrileriaUtil.extractAdresseFromClientSansCodePostalEtVille(client));
		contentStream.endText();

		// Code postal et ville du client
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(340, 680);
		contentStream.showText(PrileriaUtil.extractCodePostalEtVilleFromClient(client));
		contentStream.endText();
	}

	/**
	 * Left column at x 59/60, level with the client block: heading at 704, then 12-point steps
	 * down to 644, and the tariff 24 points lower at 620.
	 */
	private static void createRecapHeaderPrestation(PDDocument document, PDPage page, PDPageContentStream contentStream,
			ComDebarrasDevisDTO devis, ComClientDTO client) throws IOException {

		// Prestation
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 14);
		contentStream.newLineAtOffset(59, 704);
		contentStream.showText("Prestation :");
		contentStream.endText();

		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(60, 692);
		contentStream.showText("Débarras de l'habitation située :");
		contentStream.endText();

		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(60, 680);
		// The job's own address is read from the quote, not from the client.
		contentStream.showText(PrileriaUtil.extractAdresseFromDevisSansCodePostalEtVille(devis));
		contentStream.endText();

		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(60, 668);
		contentStream.showText(PrileriaUtil.extractCodePostalEtVilleFromDevis(devis));
		contentStream.endText();

		// Téléphone client
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(60, 656);
		contentStream.showText("Tél : " + PrileriaUtil.extractTelephoneFromClient(client));
		contentStream.endText();

		// Mail Client
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(60, 644);
		contentStream.showText("E-mail : " + PrileriaUtil.extractEmailFromClient(client).replace(", ", " / ")
				.replace(",", " / ").replace(";", " / "));
		contentStream.endText();

		// TarifCubeEstimation
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(60, 620);
		// The HT tariff is printed through String.valueOf of getHTFromTTC with rate 20, while the
		// TTC tariff is rounded half-up to whole euros: 45.50 shows as 46. getTarifAuCube() must
		// be non-null.
		contentStream.showText("Coût au mètre cube : "
				+ String.valueOf(
						PrileriaComptaUtil.getHTFromTTC(devis.getTarifAuCube(),
								new BigDecimal(20)))
				+ " €/m³ HT ( " + devis.getTarifAuCube().setScale(0, RoundingMode.HALF_UP) + " €/m³ TTC )");
		contentStream.endText();
	}

	/**
	 * Builds the priced recap table at (30, 580) from fixed rows and optional ones chosen from the
	 * quote's amounts and the presence of a mandataire.
	 */
	private static void createTableRecapDevis(PDDocument document, PDPage page, PDPageContentStream contentStream,
			ComDebarrasDevisDTO devis, ComMandataireDTO mandataire) throws IOException {
		// Six columns, 550 points from x 30: label, unit, quantity, unit price, total HT, total
		// TTC.
		TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(new float[] { 160F, 78F, 78F, 78F, 78F, 78F })
				.fontSize(10).font(new PDType1Font(HELVETICA)).borderColor(Color.WHITE);

		// Header and volume rows always come first.
		tableBuilder.addRow(createRecapHeaderRow());
		tableBuilder.addRow(createRecapDebarrasVolume(devis));

		// Ajout des lignes des prestations supplémentaires
		if (null != devis.getListePrestationsSupplementaires() && !devis.getListePrestationsSupplementaires().isEmpty()) {
			// One row per extra service, in list order.
			for (ComDebarrasDevisPrestaSupDTO prestaSup : devis.getListePrestationsSupplementaires()) {
				tableBuilder.addRow(createRecapPrestationsSupplementaires(prestaSup));
			}
		}

		// Déposes
		if (null != devis.getNombreDouilles() && null != devis.getMontantTotalDouilles()
				&& devis.getNombreDouilles() != 0
				&& !BigDecimal.ZERO.equals(devis.getMontantTotalDouilles())) {
			// The fitting-removal row needs a non-null, non-zero count, which is the divisor in
			// createRecapDebarrasDouilles, and a non-zero amount.
			tableBuilder.addRow(createRecapDebarrasDouilles(devis));
		}

		// compareTo ignores scale, so a discount of 0.00 counts as zero and adds no row.
		if (null != devis.getRemise() && BigDecimal.ZERO.compareTo(devis.getRemise()) != 0) {
			tableBuilder.addRow(createRecapDebarrasRemise(devis));
		}

		// S'il y a un mandataire
		if (null != mandataire) {
			// Remise mandataire variable
			if (null != devis.getRemiseMandataireCoutMetreCube()
					&& BigDecimal.ZERO.compareTo(devis.getRemiseMandataireCoutMetreCube()) != 0) {
				// The row label uses the mandataire's type to pick a display name.
				tableBuilder.addRow(createRecapDebarrasRemiseMandataireVariable(devis, mandataire));
			}

			// Remise mandataire fixe
			if (null != devis.getRemiseMandataireFixe()
					&& BigDecimal.ZERO.compareTo(devis.getRemiseMandataireFixe()) != 0) {
				tableBuilder.addRow(createRecapDebarrasRemiseMandataireFixe(devis, mandataire));
			}
		}

		// The inventory deduction row always closes the table; its bottom borders finish the grid.
		tableBuilder.addRow(createRecapDebarrasValeur(devis));
		// Drawn from y 580, 40 points below the tariff line of the prestation block.
		TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(30f)
				.startY(580f).endY(10f).build().draw();
	}

	/**
	 * Builds the fitting-removal row: the total amount is converted to HT at rate 20, then split
	 * evenly over the number of fittings for the unit price.
	 */
	private static Row createRecapDebarrasDouilles(ComDebarrasDevisDTO devis) {
		// 500 significant digits keep the division from throwing on non-terminating quotients such
		// as 1/3; the result is then rounded to cents.
		final MathContext arrondi = new MathContext(500, RoundingMode.HALF_UP);

		BigDecimal tarifDouillesHT = PrileriaComptaUtil.getHTFromTTC(devis.getMontantTotalDouilles(),
				new BigDecimal(20));

		// Example: 100.00 HT over 3 fittings gives 33.333..., rounded to 33.33.
		BigDecimal tarifUnitaireDouillesHT = tarifDouillesHT
				.divide(new BigDecimal(devis.getNombreDouilles()), arrondi)
				.setScale(2, RoundingMode.HALF_UP);

		// The unit column is left empty and the quantity is the raw count.
		return Row.builder()
				.add(TextCell.builder().text("Dépose de luminaire").horizontalAlignment(LEFT).borderWidthLeft(1).build())
				.add(TextCell.builder().text("").borderWidthLeft(1).build())
				.add(TextCell.builder().text(String.valueOf(devis.getNombreDouilles())).borderWidthLeft(1).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(tarifUnitaireDouillesHT) + " €")
						.borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(tarifDouillesHT) + " €")
						.borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(devis.getMontantTotalDouilles()) + " €")
						.borderWidthRight(1).horizontalAlignment(RIGHT).borderWidthLeft(1).build())
				.borderColor(GRAY).height(30F).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.MIDDLE).build();
	}

	/**
	 * Gray header row with 12-point labels; its six cells must match the six widths set in
	 * createTableRecapDevis.
	 */
	private static Row createRecapHeaderRow() {
		return Row.builder()
				.add(TextCell.builder().text("Désignation").horizontalAlignment(LEFT).borderWidth(1).build())
				.add(TextCell.builder().text("Unité").borderWidth(1).build())
				.add(TextCell.builder().text("Quantité").borderWidth(1).build())
				.add(TextCell.builder().text("Prix unitaire").borderWidth(1).build())
				.add(TextCell.builder().text("Total HT").borderWidth(1).build())
				.add(TextCell.builder().text("Total TTC").borderWidth(1).build()).borderColor(GRAY)
				.backgroundColor(GRAY).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(12)
				.horizontalAlignment(HorizontalAlignment.CENTER).build();
	}

	/**
	 * Builds the volume row: HT and TTC totals are each computed from their own tariff times the
	 * volume and rounded half-up to cents. Example for TTC: 30 €/m³ over 12.5 m³ gives 375.00.
	 */
	private static Row createRecapDebarrasVolume(ComDebarrasDevisDTO devis) {
		// HT tariff per cubic metre from the TTC tariff at rate 20, shown as the unit price.
		BigDecimal tarifAuCubeHT = PrileriaComptaUtil.getHTFromTTC(devis.getTarifAuCube(),
				new BigDecimal(20));
		// Rounded to cents after multiplying, so the unrounded HT tariff is used in the product.
		BigDecimal montantHT = tarifAuCubeHT.multiply(devis.getVolume()).setScale(2, RoundingMode.HALF_UP);

		BigDecimal montantTTC = devis.getTarifAuCube().multiply(devis.getVolume()).setScale(2, RoundingMode.HALF_UP);

		return Row.builder()
				.add(TextCell.builder().text("Volume à débarrasser").horizontalAlignment(LEFT).borderWidthLeft(1).build())
				.add(TextCell.builder().text("m³").borderWidthLeft(1).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(devis.getVolume())).borderWidthLeft(1).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(tarifAuCubeHT) + " €").borderWidthLeft(1)
						.horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(montantHT) + " €").horizontalAlignment(RIGHT)
						.borderWidthLeft(1).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(montantTTC) + " €").borderWidthRight(1)
						.horizontalAlignment(RIGHT).borderWidthLeft(1).build())
				.borderColor(GRAY).height(30F).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.MIDDLE).build();
	}

	/**
	 * Deducts devis.getValeur() with the same figure in unit price, HT total and TTC total, each
	 * rounded to cents and prefixed with "-" as text; no HT conversion applies here. Example:
	 * 120.456 shows as "-120.46 €". Bottom borders on every cell close the recap table.
	 */
	private static Row createRecapDebarrasValeur(ComDebarrasDevisDTO devis) {
		return Row.builder()
				.add(TextCell.builder().text("Remise sur inventaire").horizontalAlignment(LEFT).borderWidthLeft(1).borderWidthBottom(1)
						.build())
				.add(TextCell.builder().text("€").borderWidthLeft(1).borderWidthBottom(1).build())
				.add(TextCell.builder().text("1").borderWidthLeft(1).borderWidthBottom(1).build())
				.add(TextCell.builder()
						.text(("-" + PrileriaNumericUtils.bigDecimalToString(devis.getValeur().setScale(2, RoundingMode.HALF_UP)) + " €"))
						.borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder()
						.text("-" + PrileriaNumericUtils.bigDecimalToString(devis.getValeur().setScale(2, RoundingMode.HALF_UP)) + " €")
						.borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder()
						.text("-" + PrileriaNumericUtils.bigDecimalToString(devis.getValeur().setScale(2, RoundingMode.HALF_UP)) + " €")
						.borderWidthRight(1).borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(RIGHT).build())
				.borderColor(GRAY).height(30F).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.MIDDLE).build();
	}

	/**
	 * Builds the exceptional discount row, added only when the discount is non-null and non-zero.
	 */
	private static Row createRecapDebarrasRemise(ComDebarrasDevisDTO devis) {
		// HT discount from the TTC discount at rate 20, rounded to cents and shown in both price
		// columns.
		BigDecimal remiseHT = PrileriaComptaUtil.getHTFromTTC(devis.getRemise(), new BigDecimal(20)).setScale(2,
				RoundingMode.HALF_UP);

		return Row.builder()
				.add(TextCell.builder().text("Remise exceptionnelle").horizontalAlignment(LEFT).borderWidthLeft(1).build())
				.add(TextCell.builder().text("€").borderWidthLeft(1).build())
				.add(TextCell.builder().text("1").borderWidthLeft(1).build())
				.add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €")
						.borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €")
						.borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text(("-" + PrileriaNumericUtils.bigDecimalToString(devis.getRemise().setScale(2, RoundingMode.HALF_UP))
						+ " €")).borderWidthRight(1).borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.borderColor(GRAY).height(30F).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.MIDDLE).build();
	}

	/**
	 * Builds the per-cubic-metre mandatary row: the TTC deduction is the rate per m³ times the
	 * quote volume, rounded to cents, and the HT deduction is derived from that rounded figure.
	 * Example: 2 €/m³ over 12.5 m³ gives 25.00 TTC.
	 */
	private static Row createRecapDebarrasRemiseMandataireVariable(ComDebarrasDevisDTO devis,
			ComMandataireDTO mandataire) {
		// HT rate per cubic metre at rate 20, shown as the unit price without further rounding
		// here.
		BigDecimal puMCubeHT = PrileriaComptaUtil.getHTFromTTC(devis.getRemiseMandataireCoutMetreCube(),
				new BigDecimal(20));
		BigDecimal remiseTTC = devis.getRemiseMandataireCoutMetreCube().multiply(devis.getVolume()).setScale(2,
				RoundingMode.HALF_UP);
		BigDecimal remiseHT = PrileriaComptaUtil.getHTFromTTC(remiseTTC, new BigDecimal(20)).setScale(2,
				RoundingMode.HALF_UP);

		String nomMandataire = "";

		// Display name by type: notary gives the cabinet, private person the identity,
		// professional the company name; any other type leaves it empty and the label reads only
		// "Tarif ". getTypeMandataire() must be non-null because equals is called on it.
		if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.NOTAIRE.toString())) {
			nomMandataire = mandataire.getNotaireCabinet();
		} else if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.PARTICULIER.toString())) {
			nomMandataire = PrileriaUtil.extractIdentiteFromMandataire(mandataire);
		} else if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.PROFESSIONNEL.toString())) {
			nomMandataire = mandataire.getEntrepriseNom();
		}

		return Row.builder()
				.add(TextCell.builder().text("Tarif " + nomMandataire).horizontalAlignment(LEFT).borderWidthLeft(1).build())
				.add(TextCell.builder().text("m³").borderWidthLeft(1).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(devis.getVolume())).borderWidthLeft(1).build())
				.add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(puMCubeHT) + " €")
						.borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €").borderWidthLeft(1)
						.horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text(("-" + PrileriaNumericUtils.bigDecimalToString(remiseTTC.setScale(2, RoundingMode.HALF_UP))
						+ " €")).borderWidthRight(1).borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.borderColor(GRAY).height(30F).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.MIDDLE).build();
	}

	/**
	 * Builds the fixed mandatary row: the TTC amount is taken as stored, and its HT value at rate
	 * 20 is rounded to cents.
	 */
	private static Row createRecapDebarrasRemiseMandataireFixe(ComDebarrasDevisDTO devis,
			ComMandataireDTO mandataire) {
		BigDecimal remiseTTC = devis.getRemiseMandataireFixe();
		BigDecimal remiseHT = PrileriaComptaUtil.getHTFromTTC(remiseTTC, new BigDecimal(20)).setScale(2,
				RoundingMode.HALF_UP);
		String nomMandataire = "";

		// Same name selection by mandataire type as the per-cubic-metre row.
		if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.NOTAIRE.toString())) {
			nomMandataire = mandataire.getNotaireCabinet();
		} else if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.PARTICULIER.toString())) {
			nomMandataire = PrileriaUtil.extractIdentiteFromMandataire(mandataire);
		} else if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.PROFESSIONNEL.toString())) {
			nomMandataire = mandataire.getEntrepriseNom();
		}

		return Row.builder()
				.add(TextCell.builder().text("Remise " + nomMandataire).horizontalAlignment(LEFT).borderWidthLeft(1).build())
				.add(TextCell.builder().text("€").borderWidthLeft(1).build())
				.add(TextCell.builder().text("1").borderWidthLeft(1).build())
				.add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €").borderWidthLeft(1)
						.horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €").borderWidthLeft(1)
						.horizontalAlignment(RIGHT).build())
				.add(TextCell.builder()
						.text(("-" + PrileriaNumericUtils.bigDecimalToString(remiseTTC.setScale(2, RoundingMode.HALF_UP))
								+ " €"))
						.borderWidthRight(1).borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.borderColor(GRAY).height(30F).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.MIDDLE).build();
	}

	/**
	 * Builds one extra-service row: quantity 1, the HT string computed once and shown as both unit
	 * price and HT total, and the TTC value rounded to cents. Amounts print without a minus sign,
	 * unlike the discount rows.
	 */
	private static Row createRecapPrestationsSupplementaires(ComDebarrasDevisPrestaSupDTO prestaSup) {
		String prestaHT = PrileriaNumericUtils.bigDecimalToString(
				PrileriaComptaUtil.getHTFromTTC(prestaSup.getValeur(), new BigDecimal(20)).setScale(2, RoundingMode.HALF_UP));

		return Row.builder().add(TextCell.builder().text(prestaSup.getLibelle()).horizontalAlignment(LEFT).borderWidthLeft(1).build())
				.add(TextCell.builder().text("€").borderWidthLeft(1).build())
				.add(TextCell.builder().text("1").borderWidthLeft(1).build())
				.add(TextCell.builder().text(prestaHT + " €").borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder().text(prestaHT + " €").borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.add(TextCell.builder()
						.text((PrileriaNumericUtils.bigDecimalToString(prestaSup.getValeur().setScale(2, RoundingMode.HALF_UP))
								+ " €"))
						.borderWidthRight(1).borderWidthLeft(1).horizontalAlignment(RIGHT).build())
				.borderColor(GRAY).height(30F).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.MIDDLE).build();
	}

	/**
	 * Draws the totals table from positionDepart at x 380, in two 100-point columns. HT and VAT
	 * are both derived from the TTC total at rate 20 and rounded to cents, while TTC is the stored
	 * total rounded to cents.
	 */
	private static void createTableTotauxDevis(PDDocument document, PDPage page, PDPageContentStream contentStream,
			ComDebarrasDevisDTO devis, float positionDepart) throws IOException {
		String totalHT = PrileriaNumericUtils
				.bigDecimalToString(PrileriaComptaUtil.getHTFromTTC(devis.getTotal(), new BigDecimal(20)).setScale(2,
						RoundingMode.HALF_UP));

		String totalTVA = PrileriaNumericUtils
				.bigDecimalToString(PrileriaComptaUtil.getTVAFromTTC(devis.getTotal(), new BigDecimal(20)).setScale(2,
						RoundingMode.HALF_UP));

		TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(new float[] { 100F, 100F }).borderWidth(1)
				.fontSize(10).borderColor(Color.GRAY);

		// Header row with an empty second cell; both cells sit on the gray background.
		Row rowTotauxHeader = Row.builder()
				.add(TextCell.builder().text("Totaux").horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(1).build())
				.add(TextCell.builder().text("").build()).borderColor(GRAY).backgroundColor(GRAY).textColor(Color.BLACK)
				.font(new PDType1Font(HELVETICA)).fontSize(12).horizontalAlignment(HorizontalAlignment.CENTER).build();

		Row rowTotauxMontantHT = Row.builder()
				.add(TextCell.builder().text("Total HT :").horizontalAlignment(LEFT).borderWidth(1).build())
				.add(TextCell.builder().text(totalHT + " €").horizontalAlignment(RIGHT).borderWidth(1).build()).borderColor(GRAY)
				.textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).build();

		Row rowTotauxMontantTVA = Row.builder()
				.add(TextCell.builder().text("Total TVA 20% :").horizontalAlignment(LEFT).borderWidth(1).build())
				.add(TextCell.builder().text(totalTVA + " €").horizontalAlignment(RIGHT).borderWidth(1).build()).borderColor(GRAY)
				.textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).build();

		Row rowTotauxMontantTTC = Row.builder()
				.add(TextCell.builder().text("Total TTC :").horizontalAlignment(LEFT).borderWidth(1).build())
				.add(TextCell.builder()
						.text(PrileriaNumericUtils.bigDecimalToString(devis.getTotal().setScale(2, RoundingMode.HALF_UP)) + " €")
						.horizontalAlignment(RIGHT).borderWidth(1).build())
				.borderColor(GRAY).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.CENTER).build();

		// Rows are added in display order: header, HT, VAT, TTC.
		tableBuilder.addRow(rowTotauxHeader);
		tableBuilder.addRow(rowTotauxMontantHT);
		tableBuilder.addRow(rowTotauxMontantTVA);
		tableBuilder.addRow(rowTotauxMontantTTC);
		TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(380f)
				.startY(positionDepart).endY(10f).build().draw();
	}

	/**
	 * Collects the quote's criterion values whose field is public and filled in, then draws a
	 * two-column table of label and value at x 30 from positionDepart, beside the totals table at
	 * x 380. Nothing is drawn when no value qualifies, including when the quote has no criteria.
	 */
	private static void createTableCriteres(PDDocument document, PDPage page, PDPageContentStream contentStream,
			ComDebarrasDevisDTO devis, List<ComDebarrasCriteresDTO> listeCriteres,
			Map<Integer, List<ComDebarrasCriteresChampsDTO>> mapChampsParCritere, float positionDepart,
			Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies)
					throws IOException {

		// Values to print, ordered by catalogue criterion, then by field, then by the quote's own
		// list.
		List<ComDebarrasDevisCritereDTO> criteresPublics = new ArrayList<>();
		// Maps each printed quote value to its catalogue field, used to build the label.
		Map<ComDebarrasDevisCritereDTO, ComDebarrasCriteresChampsDTO> mapCritereChamp = new HashMap<>();
		// Field id to the chosen predefined value; keyed by field, so a later match for the same
		// field replaces an earlier one.
		Map<Integer, ComDebarrasCriteresValeursPredefiniesDTO> mapCritereValeurPredefinie = new HashMap<>();

		// The guard tests the quote's own list, while the loops walk the catalogue list passed in.
		if (null != devis.getListeCriteres() && !devis.getListeCriteres().isEmpty()) {
			for (ComDebarrasCriteresDTO critere : listeCriteres) {
				for (ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
					// Only fields whose visibility string equals PUBLIQUE are printed.
					if (champ.getVisibilite().equals(Constantes.VISIBILITE.PUBLIQUE.toString())) {
						for (ComDebarrasDevisCritereDTO critereDevis : devis.getListeCriteres()) {
							// A quote value qualifies when it points at this field and has either
							// non-blank custom text or a predefined value id.
							if (critereDevis.getFkCritereChamp().equals(champ.getId()) && (StringUtils
									.isNotBlank(critereDevis.getValeurPersonnalisee())
									|| null != critereDevis.getFkValeurPredefinie())) {
								criteresPublics.add(critereDevis);

								if (null != critereDevis.getFkValeurPredefinie()) {
									// Finds the predefined value by scanning the map for the
									// field's id, then that field's list for the value id.
									for (Entry<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> entryValeurPredefinie : mapCriteresChampsValeursPredefinies
											.entrySet()) {
										if (entryValeurPredefinie.getKey().equals(critereDevis.getFkCritereChamp())) {
											for (ComDebarrasCriteresValeursPredefiniesDTO valeurPredefinie : entryValeurPredefinie
													.getValue()) {
												if (valeurPredefinie.getId()
														.equals(critereDevis.getFkValeurPredefinie())) {
													mapCritereValeurPredefinie.put(champ.getId(), valeurPredefinie);
												}
											}
										}
									}
								}

								mapCritereChamp.put(critereDevis, champ);
							}
						}
					}
				}
			}
		}

		if (null != criteresPublics && !criteresPublics.isEmpty()) {
			// Columns of 200 and 100 points, so from x 30 the table ends at x 330, left of the
			// totals table at 380.
			TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(new float[] { 200F, 100F }).fontSize(10)
					.borderColor(Color.GRAY);

			Row rowHeaderCritere = Row.builder()
					.add(TextCell.builder().text("Critère").horizontalAlignment(LEFT).borderWidthTop(1).borderWidthBottom(1)
							.borderWidthLeft(1).build())
					.add(TextCell.builder().text("Valeur").horizontalAlignment(LEFT).borderWidthTop(1).borderWidthBottom(1)
							.borderWidthLeft(1).borderWidthRight(1).build())
					.borderColor(GRAY).backgroundColor(GRAY).textColor(Color.BLACK).font(new PDType1Font(HELVETICA))
					.fontSize(12).build();

			tableBuilder.addRow(rowHeaderCritere);

			for (ComDebarrasDevisCritereDTO critere : criteresPublics) {
				StringBuilder sbLibelle = new StringBuilder();

				// The label is prefixed with the name of each catalogue criterion that owns this
				// field, unless that criterion and the field share a name. Example: criterion
				// "Accès" with field "Étage" gives "Accès : Étage"; a field named like its
				// criterion gives only the name.
				for (ComDebarrasCriteresDTO critereTmp : listeCriteres) {
					for (ComDebarrasCriteresChampsDTO champsTmp : critereTmp.getListeChamps()) {
						if (champsTmp.getId().equals(critere.getFkCritereChamp())
								&& !critereTmp.getNom().equals(mapCritereChamp.get(critere).getNom())) {
							sbLibelle.append(critereTmp.getNom()).append(" : ");
						}
					}
				}

				sbLibelle.append(mapCritereChamp.get(critere).getNom());

				String valeur = "";

				// Custom text wins when non-blank; otherwise the predefined value stored under the
				// field id is printed.
				if (StringUtils.isNotBlank(critere.getValeurPersonnalisee())) {
					valeur = critere.getValeurPersonnalisee();
				} else {
					valeur = mapCritereValeurPredefinie.get(critere.getFkCritereChamp()).getValeur();
				}

				Row rowLineCritere = Row.builder()
						.add(TextCell.builder().text(sbLibelle.toString()).horizontalAlignment(LEFT).borderWidthBottom(1)
								.borderWidthLeft(1).build())
						.add(TextCell.builder().text(valeur).horizontalAlignment(HorizontalAlignment.CENTER).borderWidthBottom(1)
								.borderWidthLeft(1).borderWidthRight(1).build())
						.borderColor(GRAY).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
						.horizontalAlignment(HorizontalAlignment.CENTER).build();
				tableBuilder.addRow(rowLineCritere);
			}

			TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(30f)
					.startY(positionDepart).endY(10f).build().draw();
		}
	}

	/**
	 * Heading and justified text in a 300-point column at (20, 170), taken from the quote's stored
	 * intervention conditions.
	 */
	private static void createBlocConditionsIntervention(PDDocument document, PDPage page,
			PDPageContentStream contentStream, ComDebarrasDevisDTO devis) throws IOException {
		// Tableau principal
		TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(new float[] { 300F }).fontSize(10)
				.borderColor(Color.GRAY);

		Row rowConditionsHeader = Row.builder().add(TextCell.builder().text("Conditions d'intervention").horizontalAlignment(LEFT).build())
				.textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(12)
				.horizontalAlignment(HorizontalAlignment.LEFT).build();

		Row rowConditions = Row.builder().add(TextCell.builder().text(devis.getConditionsIntervention()).horizontalAlignment(HorizontalAlignment.JUSTIFY).build())
				.textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.LEFT).build();

		tableBuilder.addRow(rowConditionsHeader);
		tableBuilder.addRow(rowConditions);
		TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(20f)
				.startY(170f).endY(10f).build().draw();
	}

	/**
	 * The quote's payment terms as one justified paragraph in a 300-point column at (20, 120),
	 * with no heading row.
	 */
	private static void createBlocConditionsReglement(PDDocument document, PDPage page,
			PDPageContentStream contentStream, ComDebarrasDevisDTO devis) throws IOException {
		// Tableau principal
		TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(new float[] { 300F }).fontSize(10)
				.borderColor(Color.GRAY);

		Row rowConditions = Row.builder().add(TextCell.builder().text(devis.getConditionsReglement()).horizontalAlignment(HorizontalAlignment.JUSTIFY).build())
				.textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(10)
				.horizontalAlignment(HorizontalAlignment.LEFT).build();

		tableBuilder.addRow(rowConditions);
		TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(20f)
				.startY(120f).endY(10f).build().draw();
	}

	/**
	 * Signature box at (380, 160), 200 points wide: a caption row, then an empty 80-point row
	 * bordered on the sides and bottom as the signing space.
	 */
	private static void createBlocSignature(PDDocument document, PDPage page, PDPageContentStream contentStream)
			throws IOException {
		// Tableau principal
		TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(new float[] { 200F }).fontSize(10)
				.borderColor(Color.GRAY);

		Row rowBonPourAccord = Row.builder().add(TextCell.builder().text("Signature avec date et mention \"bon pour accord\"").horizontalAlignment(HorizontalAlignment.CENTER).borderWidthTop(1).borderWidthLeft(1)
				.borderWidthRight(1).build()).borderColor(GRAY).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(8)
				.horizontalAlignment(HorizontalAlignment.CENTER).build();

		Row rowSignature = Row.builder().add(TextCell.builder().text("").horizontalAlignment(LEFT).borderWidthRight(1).borderWidthLeft(1).borderWidthBottom(1)
				.build()).borderColor(GRAY).textColor(Color.BLACK).font(new PDType1Font(HELVETICA)).fontSize(8).height(80f)
				.horizontalAlignment(HorizontalAlignment.CENTER).build();

		tableBuilder.addRow(rowBonPourAccord);
		tableBuilder.addRow(rowSignature);
		TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(380f)
				.startY(160f).endY(10f).build().draw();
	}

	/**
	 * Writes one 10-point line at (60, 20) with the company's legal details; each page builder
	 * calls it before closing that page's stream. Fields are concatenated, so a null field prints
	 * as "null".
	 */
	private static void createFooter(PDDocument document, PDPage page, PDPageContentStream contentStream,
			BaseEntreprisesDTO entreprise) throws IOException {
		contentStream.beginText();
		contentStream.setFont(new PDType1Font(HELVETICA), 10);
		contentStream.newLineAtOffset(60, 20);
		contentStream.showText("SARL " + entreprise.getNom() + " - Capital de " + entreprise.getCapitalSocial() + " - SIRET " + entreprise.getSiret()
				+ " - Code APE " + entreprise.getCodeApe());
		contentStream.endText();
	}
}
