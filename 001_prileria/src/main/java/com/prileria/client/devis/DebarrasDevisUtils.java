/*
 * Builds a printable quote for a house-clearance job as an A4 PDF, using PDFBox for drawing and
 * easytable for tables. The first page carries the company, quote and client headers, a priced
 * recap table, a totals box and a public criteria table that share one vertical position, the
 * intervention and payment terms, a signature box and a footer. Optional detail pages then list
 * the quote lines, spread across pages by estimating each row's wrapped height, followed by
 * remarks and required equipment. A general-conditions page comes last. Each page gets its own
 * content stream, which must be closed before the document is saved, either to a byte array or to
 * a file.
 */
package com.prileria.client.devis;

import static org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.HELVETICA;

import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisGenerationOptionDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.util.KeyValueDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaStringUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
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
import org.vandeseer.easytable.structure.cell.TextCell;

/**
 * Stateless utility class: every member is static and every field is a constant, so concurrent
 * calls share nothing but those constants. All drawing uses absolute coordinates on an A4 page, in
 * PDF points with the origin at the bottom-left, so a larger y is higher on the page.
 */
@SuppressWarnings("deprecation")
public class DebarrasDevisUtils {

    /**
     * Height in points given to one wrapped text line in the detail table, and the step between
     * remark or equipment lines. It is also used as the font size of the "Remarques" and "Matériel
     * nécessaire" titles.
     */
    private static final BigDecimal LINE_HEIGHT = new BigDecimal(16);
    /**
     * Longest remark or equipment line, in characters, printed as is; longer lines are split with
     * splitLine before drawing.
     */
    private static final Integer MAX_NB_CHAR = 100;
    /**
     * Y coordinate where detail pages start, both for the row budget in createDetailsPages and as
     * the table's startY; the running position is also reset to it after each page break.
     */
    private static final BigDecimal DEBUT_DE_PAGE_Y = new BigDecimal(800);
    /**
     * Lowest running position a detail row may reach: when subtracting a row's height leaves the
     * position at or below 120, that row moves to a new page.
     */
    private static final BigDecimal SAUT_DE_PAGE_Y = new BigDecimal(120);

    /**
     * Assumed characters per visual line in the Etage, Pièce and Désignation columns; a cell's
     * line count is its length divided by this value, rounded up.
     */
    private static final BigDecimal MAX_LENGTH_ETAGE = new BigDecimal(10);
    private static final BigDecimal MAX_LENGTH_PIECE = new BigDecimal(10);
    private static final BigDecimal MAX_LENGTH_DESIGNATION = new BigDecimal(30);

    /**
     * Light gray shared by header backgrounds and cell borders across all tables.
     */
    private static final Color GRAY = new Color(200, 200, 200);

    /**
     * Convenience overload that passes null options; every helper treats null options as "show
     * everything with the computed values".
     */
    public static byte[] generateDevis(BaseEntreprisesDTO entreprise, RHSalariesDTO salarie, ComClientDTO client, ComMandataireDTO mandataire, ComDebarrasDevisDTO devis, List<ComDebarrasCriteresDTO> listeCriteres, Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies) throws IOException, PrileriaException {
        return generateDevis(entreprise, salarie, client, mandataire, devis, listeCriteres, mapCriteresChampsValeursPredefinies, null);
    }

    /**
     * Builds the whole quote in memory and returns the PDF bytes. The try/finally closes the
     * document on every exit, including a PrileriaException raised while building the recap table.
     * The devis's own line list is used, and it is sorted in place, so the caller sees its list
     * reordered by line number afterwards.
     */
    public static byte[] generateDevis(BaseEntreprisesDTO entreprise, RHSalariesDTO salarie, ComClientDTO client, ComMandataireDTO mandataire, ComDebarrasDevisDTO devis, List<ComDebarrasCriteresDTO> listeCriteres, Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException, PrileriaException {
        PDDocument document = new PDDocument();
        try {
            // Le Devis en lui même
            PDPage page1 = createPremierePage(document, entreprise, salarie, client, mandataire, devis, listeCriteres, mapCriteresChampsValeursPredefinies, devisOptions);
            // Pages appear in the PDF in the order they are added, so the first page must be added
            // before the detail and conditions pages.
            document.addPage(page1);

            // Liste des lignes
            if ((null == devisOptions || devisOptions.isShowListing()) && null != devis.getListeLignes() && !devis.getListeLignes().isEmpty()) {
                // Trier la liste des lignes du devis AVANT de générer le PDF...
                devis.getListeLignes().sort((ComDebarrasDevisLigneDTO l1, ComDebarrasDevisLigneDTO l2) -> l1.getNumeroLigne().compareTo(l2.getNumeroLigne()));
                // Sorting first matters because pagination walks the list in order; a line with a
                // null number would make compareTo throw before any page is built.
                List<PDPage> listePageDetails = createDetailsPages(document, devis, devis.getListeLignes(), entreprise, devisOptions);
                // The detail pages are only built here, not yet attached; their content streams
                // are already closed by createDetailsPages.
                for (PDPage pageToAdd : listePageDetails) {
                    document.addPage(pageToAdd);
                }
            }

            // Conditions générales
            List<PDPage> listePageConditionsGenerales = createConditionsGenerales(document, devis, entreprise);
            // Returns an empty list when the devis has no general conditions, so nothing is added
            // in that case.
            for (PDPage pageToAdd : listePageConditionsGenerales) {
                document.addPage(pageToAdd);
            }

            // save must run before close; the finally block closes the document only after the
            // bytes have been copied out.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            document.save(baos);
            return baos.toByteArray();
        } finally {
            // Releases the document's resources whether saving succeeded or not.
            document.close();
        }
    }

    /**
     * File-writing variant: the quote lines and the per-criterion fields are passed in rather than
     * read from the devis, the lines are not sorted here, and the result is written straight to
     * disk instead of being returned.
     */
    public static void generateDevis(BaseEntreprisesDTO entreprise, RHSalariesDTO salarie, ComClientDTO client, ComMandataireDTO mandataire, ComDebarrasDevisDTO devis, List<ComDebarrasDevisLigneDTO> listeLignes, List<ComDebarrasCriteresDTO> listeCriteres, Map<Integer, List<ComDebarrasCriteresChampsDTO>> mapChampsParCritere, Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies, String repertoireDevis, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException, PrileriaException {
        // No try/finally in this variant, so the document is closed only after a save that
        // completes.
        PDDocument document = new PDDocument();
        // Le Devis en lui même
        PDPage page1 = createPremierePage(document, entreprise, salarie, client, mandataire, devis, listeLignes, listeCriteres, mapChampsParCritere, mapCriteresChampsValeursPredefinies, devisOptions);
        // Same page order as the byte-array variant: summary page, then details, then general
        // conditions.
        document.addPage(page1);

        // Liste des lignes
        if ((null == devisOptions || devisOptions.isShowListing()) && null != listeLignes && !listeLignes.isEmpty()) {
            // The caller's listeLignes drives the detail pages here, in the order it is given.
            List<PDPage> listePageDetails = createDetailsPages(document, devis, listeLignes, entreprise, devisOptions);
            for (PDPage pageToAdd : listePageDetails) {
                document.addPage(pageToAdd);
            }
        }

        // Conditions générales
        List<PDPage> listePageConditionsGenerales = createConditionsGenerales(document, devis, entreprise);
        // An empty list when the devis has no general conditions.
        for (PDPage pageToAdd : listePageConditionsGenerales) {
            document.addPage(pageToAdd);
        }

        // The output path is plain concatenation, so repertoireDevis must already end with a path
        // separator: "/data/devis/" + "D-12.pdf" gives "/data/devis/D-12.pdf", while "/data/devis"
        // would give "/data/devisD-12.pdf".
        document.save(repertoireDevis + devis.getFichier());
        // Closing after save releases the document.
        document.close();
    }

    // Première page, avec la liste des lignes et les champs par critère fournis séparément
    private static PDPage createPremierePage(PDDocument document, BaseEntreprisesDTO entreprise, RHSalariesDTO salarie, ComClientDTO client, ComMandataireDTO mandataire, ComDebarrasDevisDTO devis, List<ComDebarrasDevisLigneDTO> listeLignes, List<ComDebarrasCriteresDTO> listeCriteres, Map<Integer, List<ComDebarrasCriteresChampsDTO>> mapChampsParCritere, Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException, PrileriaException {
        // Draws every block of the first page onto one content stream. Each helper draws at fixed
        // coordinates, so the call order only matters for overlap, except that the totals and
        // criteria tables share the computed position below. The stream stays open through all
        // helpers and is closed at the end.
        PDPage page1 = new PDPage(PDRectangle.A4);
        // Every helper below draws through this stream, so it must stay open until the footer is
        // drawn.
        PDPageContentStream contentStream = new PDPageContentStream(document, page1);

        // Rectangle entreprise avec logo
        createHeaderEntreprise(document, page1, contentStream, entreprise);

        // Rectangle de récapitulation du devis
        createHeaderDevis(document, page1, contentStream, devis, salarie);

        // Rectangle d'informations du client
        createHeaderClient(document, page1, contentStream, client, devisOptions);

        // Le sous-titre "Prestation"
        createRecapHeaderPrestation(document, page1, contentStream, devis, client, devisOptions);

        // Tableau de récapitulation du devis
        createTableRecapDevis(document, page1, contentStream, devis, mandataire, devisOptions);

        // Tableau de totaux du devis
        float positionTableauTotaux = 450;
        // The recap table starts at y 580 and grows down in 30-point rows, so each optional row
        // pushes the totals box lower. Starting from 450, two supplementary services and an
        // exceptional discount give 450 - 60 - 30 = 360. Custom lines only count when they replace
        // the computed rows, matching createTableRecapDevis.
        if (null != devisOptions && !devisOptions.isShowRecapLines() && null != devisOptions.getCustomLines()) {
            positionTableauTotaux -= (devisOptions.getCustomLines().size()) * 30;
        }
        // One 30-point step per supplementary service, since each becomes its own recap row.
        if (null != devis.getListePrestationsSupplementaires() && !devis.getListePrestationsSupplementaires().isEmpty()) {
            positionTableauTotaux -= (devis.getListePrestationsSupplementaires().size()) * 30;
        }
        // BigDecimal.equals also compares scale, so this test and the two below only skip a value
        // written exactly as scale-0 zero.
        if (null != devis.getRemise() && !BigDecimal.ZERO.equals(devis.getRemise())) {
            positionTableauTotaux -= 30;
        }
        if (null != devis.getRemiseMandataireCoutMetreCube() && !BigDecimal.ZERO.equals(devis.getRemiseMandataireCoutMetreCube())) {
            positionTableauTotaux -= 30;
        }
        if (null != devis.getRemiseMandataireFixe() && !BigDecimal.ZERO.equals(devis.getRemiseMandataireFixe())) {
            positionTableauTotaux -= 30;
        }
        // Totals are drawn at x 380 from the computed y; the criteria table below starts at the
        // same y on the left.
        createTableTotauxDevis(document, page1, contentStream, devis, positionTableauTotaux, devisOptions);

        // Les critères
        if ((null != devisOptions && devisOptions.isShowTableCriteres()) || null == devisOptions) {
            // The criteria table shares positionTableauTotaux with the totals box so the two sit
            // side by side at the same height.
            createTableCriteres(document, page1, contentStream, devis, listeCriteres, mapChampsParCritere, positionTableauTotaux, mapCriteresChampsValeursPredefinies);
        }

        // Les conditions d'intervention
        createBlocConditionsIntervention(document, page1, contentStream, devis, devisOptions);

        // Les conditions de réglement
        createBlocConditionsReglement(document, page1, contentStream, devis, devisOptions);

        // Signature avec mention "bon pour accord"
        createBlocSignature(document, page1, contentStream);

        // Footer
        createFooter(document, page1, contentStream, entreprise);

        // Closing the stream flushes the drawing commands into the page before it is returned and
        // added.
        contentStream.close();
        return page1;
    }

    // Première page, à partir des seules données du devis
    private static PDPage createPremierePage(PDDocument document, BaseEntreprisesDTO entreprise, RHSalariesDTO salarie, ComClientDTO client, ComMandataireDTO mandataire, ComDebarrasDevisDTO devis, List<ComDebarrasCriteresDTO> listeCriteres, Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException, PrileriaException {
        // Same layout as the other first-page builder; the only difference is that the criteria
        // table takes its field definitions from listeCriteres alone, with no separate
        // per-criterion map.
        PDPage page1 = new PDPage(PDRectangle.A4);
        PDPageContentStream contentStream = new PDPageContentStream(document, page1);

        // Rectangle entreprise avec logo
        createHeaderEntreprise(document, page1, contentStream, entreprise);

        // Rectangle de récapitulation du devis
        createHeaderDevis(document, page1, contentStream, devis, salarie);

        // Rectangle d'informations du client
        createHeaderClient(document, page1, contentStream, client, devisOptions);

        // Le sous-titre "Prestation"
        createRecapHeaderPrestation(document, page1, contentStream, devis, client, devisOptions);

        // Tableau de récapitulation du devis
        createTableRecapDevis(document, page1, contentStream, devis, mandataire, devisOptions);

        // Tableau de totaux du devis
        float positionTableauTotaux = 450;
        // Same downward shift of the totals box as the other builder: 30 points per custom line
        // (when they replace the recap), per supplementary service and per non-zero discount.
        if (null != devisOptions && !devisOptions.isShowRecapLines() && null != devisOptions.getCustomLines()) {
            positionTableauTotaux -= (devisOptions.getCustomLines().size()) * 30;
        }
        if (null != devis.getListePrestationsSupplementaires() && !devis.getListePrestationsSupplementaires().isEmpty()) {
            positionTableauTotaux -= (devis.getListePrestationsSupplementaires().size()) * 30;
        }
        if (null != devis.getRemise() && !BigDecimal.ZERO.equals(devis.getRemise())) {
            positionTableauTotaux -= 30;
        }
        if (null != devis.getRemiseMandataireCoutMetreCube() && !BigDecimal.ZERO.equals(devis.getRemiseMandataireCoutMetreCube())) {
            positionTableauTotaux -= 30;
        }
        if (null != devis.getRemiseMandataireFixe() && !BigDecimal.ZERO.equals(devis.getRemiseMandataireFixe())) {
            positionTableauTotaux -= 30;
        }
        // Totals box drawn at x 380 from the shifted position.
        createTableTotauxDevis(document, page1, contentStream, devis, positionTableauTotaux, devisOptions);

        // Les critères
        if ((null != devisOptions && devisOptions.isShowTableCriteres()) || null == devisOptions) {
            // The float position comes before the list here; that argument order is what selects
            // the criteria overload without a per-criterion field map.
            createTableCriteres(document, page1, contentStream, devis, positionTableauTotaux, listeCriteres, mapCriteresChampsValeursPredefinies);
        }

        // Les conditions d'intervention
        createBlocConditionsIntervention(document, page1, contentStream, devis, devisOptions);

        // Les conditions de réglement
        createBlocConditionsReglement(document, page1, contentStream, devis, devisOptions);

        // Signature avec mention "bon pour accord"
        createBlocSignature(document, page1, contentStream);

        // Footer
        createFooter(document, page1, contentStream, entreprise);

        // Must be closed before the document is saved.
        contentStream.close();
        return page1;
    }

    /**
     * Lays out the quote lines over as many pages as needed, in two passes. The first pass
     * estimates each row's height from its text lengths and assigns lines to page numbers. The
     * second builds one table per page, and on the last page keeps its stream open to append
     * remarks and required equipment, breaking onto new pages when the text reaches y 80. Returns
     * the pages in order with every stream closed.
     */
    private static List<PDPage> createDetailsPages(PDDocument document, ComDebarrasDevisDTO devis, List<ComDebarrasDevisLigneDTO> listeLignes, BaseEntreprisesDTO entreprise, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException {
        List<PDPage> listePages = new ArrayList<>();

        // Hold the text of the row being built; the second pass resets them to "" for blank
        // fields.
        String etage = "";
        String piece = "";
        String designation = "";

        // Running y on the current page during the first pass; drops by each row's estimated
        // height.
        BigDecimal position = DEBUT_DE_PAGE_Y;
        BigDecimal hauteurTableau = DEBUT_DE_PAGE_Y;
        BigDecimal hauteurDeLigne = BigDecimal.ZERO;
        // Page currently being filled in the first pass, starting at 1.
        Integer numeroPage = 1;
        // Number of the last page that received a line; only that page keeps its stream open for
        // remarks and equipment.
        Integer numDernierePage = 1;
        // Page number to the lines placed on that page, in the order they were read.
        Map<Integer, List<ComDebarrasDevisLigneDTO>> mapLignesParPage = new HashMap<>();

        // First pass: only decides which page each line goes on; nothing is drawn yet.
        for (ComDebarrasDevisLigneDTO ligne : listeLignes) {
            hauteurDeLigne = BigDecimal.ZERO;
            int lengthEtage = 0;
            int lengthPiece = 0;
            int lengthDesignation = 0;

            if (StringUtils.isNotBlank(ligne.getEtage())) {
                etage = ligne.getEtage();
                lengthEtage = ligne.getEtage().length();
                // Line count rounds up: a 25-character floor label with 10 characters per line
                // needs 3 lines, so 48 points.
                BigDecimal nombreDeLigne = new BigDecimal(lengthEtage).divide(MAX_LENGTH_ETAGE, 0, RoundingMode.UP);
                BigDecimal hauteurDeLigneEtage = nombreDeLigne.multiply(LINE_HEIGHT);
                if (hauteurDeLigneEtage.compareTo(hauteurDeLigne) > 0) {
                    hauteurDeLigne = hauteurDeLigneEtage;
                }
            }
            if (StringUtils.isNotBlank(ligne.getPiece())) {
                piece = ligne.getPiece();
                lengthPiece = ligne.getPiece().length();
                BigDecimal nombreDeLigne = new BigDecimal(lengthPiece).divide(MAX_LENGTH_PIECE, 0, RoundingMode.UP);
                BigDecimal hauteurDeLignePiece = nombreDeLigne.multiply(LINE_HEIGHT);
                if (hauteurDeLignePiece.compareTo(hauteurDeLigne) > 0) {
                    hauteurDeLigne = hauteurDeLignePiece;
                }
            }
            if (StringUtils.isNotBlank(ligne.getDesignation())) {
                designation = ligne.getDesignation();
                lengthDesignation = ligne.getDesignation().length();
                BigDecimal nombreDeLigne = new BigDecimal(lengthDesignation).divide(MAX_LENGTH_DESIGNATION, 0, RoundingMode.UP);
                BigDecimal hauteurDeLigneDesignation = nombreDeLigne.multiply(LINE_HEIGHT);
                if (hauteurDeLigneDesignation.compareTo(hauteurDeLigne) > 0) {
                    hauteurDeLigne = hauteurDeLigneDesignation;
                }
            }
            // With all three fields blank the row still takes one line height, 16 points.
            if (BigDecimal.ZERO.equals(hauteurDeLigne)) {
                hauteurDeLigne = LINE_HEIGHT;
            }
            // The row's height is taken from its tallest cell, so a 45-character designation (2
            // lines) beside short other fields makes a 32-point row.
            position = position.subtract(hauteurDeLigne);
            // This first-pass value is overwritten at the start of the second pass, so only the
            // running position drives page breaks.
            hauteurTableau = hauteurTableau.subtract(new BigDecimal(18));
            // The row that crosses the limit opens the next page. With single-line rows, 800 - 42
            // x 16 = 128 stays on page 1, and the 43rd row reaches 112 and starts page 2. The
            // reset does not subtract that row's own height from the new page.
            if (position.compareTo(SAUT_DE_PAGE_Y) <= 0) {
                position = DEBUT_DE_PAGE_Y;
                hauteurTableau = DEBUT_DE_PAGE_Y;
                numeroPage++;
            }
            // The list for a page is created when its first line arrives.
            if (null == mapLignesParPage.get(numeroPage)) {
                mapLignesParPage.put(numeroPage, new ArrayList<>());
            }
            mapLignesParPage.get(numeroPage).add(ligne);
            // After the loop this holds the page of the final line, which the second pass uses to
            // keep that page's stream open.
            numDernierePage = numeroPage;
        }

        // Page and stream of the page being drawn; after the loop they still point at the last
        // detail page.
        PDPage page = null;
        PDPageContentStream contentStream = null;
        // From here this tracks y on the last page only, to know where the remarks can start below
        // the table.
        hauteurTableau = DEBUT_DE_PAGE_Y;
        try {
            // Liste des pages (contient listes des lignes par page)
            for (Map.Entry<Integer, List<ComDebarrasDevisLigneDTO>> entryLinesPerPage : mapLignesParPage.entrySet()) {
                // Numéro de la page
                Integer numPage = entryLinesPerPage.getKey();
                // Liste des lignes de la page
                List<ComDebarrasDevisLigneDTO> listeLignesInPage = entryLinesPerPage.getValue();
                // Each page number gets a fresh A4 page and its own content stream.
                page = new PDPage(PDRectangle.A4);
                contentStream = new PDPageContentStream(document, page);
                // The columns depend on the options: with null options, or both the volume and
                // value columns on, the table has six columns. Each layout totals 530 points, so
                // the table spans x 30 to 560 in every case.
                Table.TableBuilder tableBuilder = Table.builder();
                // Reached when options exist and at least one of the two numeric columns is
                // hidden; the three branches cover volume only, value only, and neither.
                if (null != devisOptions && (!devisOptions.isShowColValeurs() || !devisOptions.isShowColVolume())) {
                    if (devisOptions.isShowColVolume() && !devisOptions.isShowColValeurs()) {
                        // Volume only: the designation column widens from 200 to 275 to absorb the
                        // hidden 75-point column.
                        tableBuilder = tableBuilder.addColumnsOfWidth(40, 70, 70, 275, 75).fontSize(10).font(new PDType1Font(HELVETICA)).borderColor(Color.WHITE);
                        Row rowHeader = Row.builder()
                                .add(TextCell.builder().text("").horizontalAlignment(HorizontalAlignment.LEFT).borderWidth(1).build())
                                .add(TextCell.builder().text("Etage").borderWidth(1).build())
                                .add(TextCell.builder().text("Pièce").borderWidth(1).build())
                                .add(TextCell.builder().text("Désignation").borderWidth(1).build())
                                .add(TextCell.builder().text("Volume (en m³)").borderWidth(1).build())
                                .borderColor(GRAY)
                                .backgroundColor(GRAY)
                                .textColor(Color.BLACK)
                                .font(new PDType1Font(HELVETICA))
                                .fontSize(11)
                                .horizontalAlignment(HorizontalAlignment.CENTER).build();
                        tableBuilder.addRow(rowHeader);
                    } else if (!devisOptions.isShowColVolume() && devisOptions.isShowColValeurs()) {
                        // Value only: same widths as the volume-only layout, with the estimate
                        // column in place of volume.
                        tableBuilder = tableBuilder.addColumnsOfWidth(40, 70, 70, 275, 75).fontSize(10).font(new PDType1Font(HELVETICA)).borderColor(Color.WHITE);
                        Row rowHeader = Row.builder()
                                .add(TextCell.builder().text("").horizontalAlignment(HorizontalAlignment.LEFT).borderWidth(1).build())
                                .add(TextCell.builder().text("Etage").borderWidth(1).build())
                                .add(TextCell.builder().text("Pièce").borderWidth(1).build())
                                .add(TextCell.builder().text("Désignation").borderWidth(1).build())
                                .add(TextCell.builder().text("Estimation (en €)").borderWidth(1).build())
                                .borderColor(GRAY)
                                .backgroundColor(GRAY)
                                .textColor(Color.BLACK)
                                .font(new PDType1Font(HELVETICA))
                                .fontSize(11)
                                .horizontalAlignment(HorizontalAlignment.CENTER).build();
                        tableBuilder.addRow(rowHeader);
                    } else if (!devisOptions.isShowColVolume() && !devisOptions.isShowColValeurs()) {
                        // Neither numeric column: the designation takes the full 350 points left
                        // after the first three columns.
                        tableBuilder = tableBuilder.addColumnsOfWidth(40, 70, 70, 350).fontSize(10).font(new PDType1Font(HELVETICA)).borderColor(Color.WHITE);
                        Row rowHeader = Row.builder()
                                .add(TextCell.builder().text("").horizontalAlignment(HorizontalAlignment.LEFT).borderWidth(1).build())
                                .add(TextCell.builder().text("Etage").borderWidth(1).build())
                                .add(TextCell.builder().text("Pièce").borderWidth(1).build())
                                .add(TextCell.builder().text("Désignation").borderWidth(1).build())
                                .borderColor(GRAY)
                                .backgroundColor(GRAY)
                                .textColor(Color.BLACK)
                                .font(new PDType1Font(HELVETICA))
                                .fontSize(11)
                                .horizontalAlignment(HorizontalAlignment.CENTER).build();
                        tableBuilder.addRow(rowHeader);
                    }
                } else {
                    // Default layout with both numeric columns: 40 + 70 + 70 + 200 + 75 + 75 =
                    // 530.
                    tableBuilder = tableBuilder.addColumnsOfWidth(40, 70, 70, 200, 75, 75).fontSize(10).font(new PDType1Font(HELVETICA)).borderColor(Color.WHITE);
                    Row rowHeader = Row.builder()
                            .add(TextCell.builder().text("").horizontalAlignment(HorizontalAlignment.LEFT).borderWidth(1).build())
                            .add(TextCell.builder().text("Etage").borderWidth(1).build())
                            .add(TextCell.builder().text("Pièce").borderWidth(1).build())
                            .add(TextCell.builder().text("Désignation").borderWidth(1).build())
                            .add(TextCell.builder().text("Volume (en m³)").borderWidth(1).build())
                            .add(TextCell.builder().text("Estimation (en €)").borderWidth(1).build())
                            .borderColor(GRAY)
                            .backgroundColor(GRAY)
                            .textColor(Color.BLACK)
                            .font(new PDType1Font(HELVETICA))
                            .fontSize(11)
                            .horizontalAlignment(HorizontalAlignment.CENTER).build();
                    tableBuilder.addRow(rowHeader);
                }
                // Heights are recomputed the same way as in the first pass, so each drawn row
                // matches the size that was budgeted for it.
                for (ComDebarrasDevisLigneDTO ligne : listeLignesInPage) {
                    // Reset for each line so one row's height never carries over to the next.
                    hauteurDeLigne = BigDecimal.ZERO;
                    int lengthEtage = 0;
                    int lengthPiece = 0;
                    int lengthDesignation = 0;

                    if (StringUtils.isNotBlank(ligne.getEtage())) {
                        etage = ligne.getEtage();
                        lengthEtage = ligne.getEtage().length();
                        BigDecimal nombreDeLigne = new BigDecimal(lengthEtage).divide(MAX_LENGTH_ETAGE, 0, RoundingMode.UP);
                        BigDecimal hauteurDeLigneEtage = nombreDeLigne.multiply(LINE_HEIGHT);
                        if (hauteurDeLigneEtage.compareTo(hauteurDeLigne) > 0) {
                            hauteurDeLigne = hauteurDeLigneEtage;
                        }
                    } else {
                        // A blank field must clear the holder, otherwise the row would repeat the
                        // previous line's floor.
                        etage = "";
                    }
                    if (StringUtils.isNotBlank(ligne.getPiece())) {
                        piece = ligne.getPiece();
                        lengthPiece = ligne.getPiece().length();
                        BigDecimal nombreDeLigne = new BigDecimal(lengthPiece).divide(MAX_LENGTH_PIECE, 0, RoundingMode.UP);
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
                        BigDecimal nombreDeLigne = new BigDecimal(lengthDesignation).divide(MAX_LENGTH_DESIGNATION, 0, RoundingMode.UP);
                        BigDecimal hauteurDeLigneDesignation = nombreDeLigne.multiply(LINE_HEIGHT);
                        if (hauteurDeLigneDesignation.compareTo(hauteurDeLigne) > 0) {
                            hauteurDeLigne = hauteurDeLigneDesignation;
                        }
                    } else {
                        designation = "";
                    }
                    // A row with no text still gets one 16-point line.
                    if (BigDecimal.ZERO.equals(hauteurDeLigne)) {
                        hauteurDeLigne = LINE_HEIGHT;
                    }
                    // Row shapes mirror the header branches exactly; a row with more or fewer
                    // cells than the table has columns would not line up.
                    if (null != devisOptions && (!devisOptions.isShowColValeurs() || !devisOptions.isShowColVolume())) {
                        if (devisOptions.isShowColVolume() && !devisOptions.isShowColValeurs()) {
                            Row rowLine = Row.builder()
                                    .add(TextCell.builder().text(String.valueOf(ligne.getNumeroLigne())).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(etage).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(piece).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(designation).borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(HorizontalAlignment.LEFT).build())
                                    .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(ligne.getVolume())).horizontalAlignment(HorizontalAlignment.RIGHT).borderWidthBottom(1).borderWidthLeft(1).borderWidthRight(1).build())
                                    .height(hauteurDeLigne.floatValue())
                                    .borderColor(GRAY)
                                    .textColor(Color.BLACK)
                                    .font(new PDType1Font(HELVETICA))
                                    .fontSize(10)
                                    .horizontalAlignment(HorizontalAlignment.CENTER)
                                    .verticalAlignment(VerticalAlignment.MIDDLE)
                                    .build();
                            tableBuilder.addRow(rowLine);
                        } else if (!devisOptions.isShowColVolume() && devisOptions.isShowColValeurs()) {
                            Row rowLine = Row.builder()
                                    .add(TextCell.builder().text(String.valueOf(ligne.getNumeroLigne())).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(etage).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(piece).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(designation).borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(HorizontalAlignment.LEFT).build())
                                    .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(ligne.getValeur())).borderWidthRight(1).horizontalAlignment(HorizontalAlignment.RIGHT).borderWidthBottom(1).borderWidthLeft(1).build())
                                    .height(hauteurDeLigne.floatValue())
                                    .borderColor(GRAY)
                                    .textColor(Color.BLACK)
                                    .font(new PDType1Font(HELVETICA))
                                    .fontSize(10)
                                    .horizontalAlignment(HorizontalAlignment.CENTER)
                                    .verticalAlignment(VerticalAlignment.MIDDLE)
                                    .build();
                            tableBuilder.addRow(rowLine);
                        } else if (!devisOptions.isShowColVolume() && !devisOptions.isShowColValeurs()) {
                            Row rowLine = Row.builder()
                                    .add(TextCell.builder().text(String.valueOf(ligne.getNumeroLigne())).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(etage).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(piece).borderWidthLeft(1).borderWidthBottom(1).build())
                                    .add(TextCell.builder().text(designation).borderWidthLeft(1).borderWidthRight(1).borderWidthBottom(1).horizontalAlignment(HorizontalAlignment.LEFT).build())
                                    .height(hauteurDeLigne.floatValue())
                                    .borderColor(GRAY)
                                    .textColor(Color.BLACK)
                                    .font(new PDType1Font(HELVETICA))
                                    .fontSize(10)
                                    .horizontalAlignment(HorizontalAlignment.CENTER)
                                    .verticalAlignment(VerticalAlignment.MIDDLE)
                                    .build();
                            tableBuilder.addRow(rowLine);
                        }
                    } else {
                        Row rowLine = Row.builder()
                                .add(TextCell.builder().text(String.valueOf(ligne.getNumeroLigne())).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).borderWidthBottom(1).build())
                                .add(TextCell.builder().text(etage).borderWidthLeft(1).borderWidthBottom(1).build())
                                .add(TextCell.builder().text(piece).borderWidthLeft(1).borderWidthBottom(1).build())
                                .add(TextCell.builder().text(designation).borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(HorizontalAlignment.LEFT).build())
                                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(ligne.getVolume())).horizontalAlignment(HorizontalAlignment.RIGHT).borderWidthBottom(1).borderWidthLeft(1).build())
                                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(ligne.getValeur())).borderWidthRight(1).horizontalAlignment(HorizontalAlignment.RIGHT).borderWidthBottom(1).borderWidthLeft(1).build())
                                .height(hauteurDeLigne.floatValue())
                                .borderColor(GRAY)
                                .textColor(Color.BLACK)
                                .font(new PDType1Font(HELVETICA))
                                .fontSize(10)
                                .horizontalAlignment(HorizontalAlignment.CENTER)
                                .verticalAlignment(VerticalAlignment.MIDDLE)
                                .build();
                        tableBuilder.addRow(rowLine);
                    }
                    // Only rows on the last page lower the position, each by its height plus 2
                    // points. equals is used because the page numbers are Integer objects, and ==
                    // would compare references for values outside the small-integer cache.
                    if (numPage.equals(numDernierePage)) {
                        hauteurTableau = hauteurTableau.subtract(hauteurDeLigne.add(new BigDecimal(2)));
                    }
                }
                // Every detail table starts at y 800 at x 30. The first pass keeps rows above y
                // 120, which leaves room for the header row and the footer at y 20.
                TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(30).startY(DEBUT_DE_PAGE_Y.floatValue()).endY(10).build().draw();

                // FOOTER de la page
                createFooter(document, page, contentStream, entreprise);

                // Ajout de la page de détail à la liste des pages
                if (!numPage.equals(numDernierePage)) {
                    // Pages other than the last are finished here; the last keeps its stream open
                    // for the remarks and equipment blocks below.
                    contentStream.close();
                    listePages.add(page);
                }
            }

            // Both are non-null as soon as at least one page was built; the caller only gets here
            // with a non-empty list of lines.
            if (null != page && null != contentStream) {
                // Ajout des potentielles remarques et du matériel nécessaire sur la dernière page
                hauteurTableau = hauteurTableau.subtract(new BigDecimal(48));
                // Remarks are drawn as raw text lines under the table, with manual page breaks at
                // y 80.
                if (StringUtils.isNotBlank(devis.getRemarques())) {
                    // Space reserved for the remarks block before its lines are known: a 10-point
                    // gap, a 16-point title and another 10-point gap, 36 in all.
                    BigDecimal hauteurDesRemarques = BigDecimal.TEN.add(LINE_HEIGHT).add(BigDecimal.TEN);
                    hauteurTableau = hauteurTableau.subtract(BigDecimal.TEN);
                    // The block moves to a new page when the title would not clear y 80. For
                    // example, a position of 120 drops to 110, and 110 - 36 = 74 is at or below
                    // 80, so the title starts a new page at y 800.
                    if ((hauteurTableau.subtract(hauteurDesRemarques).compareTo(new BigDecimal(80))) <= 0) {
                        hauteurTableau = DEBUT_DE_PAGE_Y;
                        contentStream.close();
                        listePages.add(page);
                        // A page started for overflowing text gets its footer at once, while its
                        // stream is open.
                        page = new PDPage(PDRectangle.A4);
                        contentStream = new PDPageContentStream(document, page);
                        createFooter(document, page, contentStream, entreprise);
                    }
                    contentStream.beginText();
                    // The title uses LINE_HEIGHT as its font size, 16, larger than the 10-point
                    // body lines.
                    contentStream.setFont(new PDType1Font(HELVETICA), LINE_HEIGHT.intValue());
                    contentStream.newLineAtOffset(85, hauteurTableau.floatValue());
                    contentStream.showText("Remarques :");
                    contentStream.endText();
                    // The first remark line sits 10 points below the title's baseline, then moves
                    // down 16 before it is drawn.
                    hauteurTableau = hauteurTableau.subtract(BigDecimal.TEN);
                    // Splits on LF or CRLF, so text typed on any platform breaks into the same
                    // lines; a blank line in the text still yields an empty printed line.
                    String[] lines = devis.getRemarques().split("\r?\n");
                    List<String> listeLignesRemarques = new ArrayList<>();
                    for (String line : lines) {
                        // Lines over 100 characters are cut by splitLine, whose output is split
                        // again on "\n" to get separate printable lines.
                        if (line.length() > MAX_NB_CHAR) {
                            listeLignesRemarques.addAll(Arrays.asList(PrileriaStringUtils.splitLine(line, MAX_NB_CHAR).split("\n")));
                        } else {
                            listeLignesRemarques.add(line);
                        }
                    }
                    // Adds 16 points per text line to the block's reserved height; the page-break
                    // decisions below use the running position instead.
                    hauteurDesRemarques = hauteurDesRemarques.add(new BigDecimal(listeLignesRemarques.size()).multiply(LINE_HEIGHT));
                    int index = 0;
                    for (String text : listeLignesRemarques) {
                        index++;
                        // Each line moves down one line height before it is drawn, so the first
                        // sits 16 points below the previous baseline.
                        hauteurTableau = hauteurTableau.subtract(LINE_HEIGHT);
                        contentStream.beginText();
                        contentStream.setFont(new PDType1Font(HELVETICA), 10);
                        contentStream.newLineAtOffset(85, hauteurTableau.floatValue());
                        contentStream.showText(text);
                        contentStream.endText();
                        // Breaks after drawing a line that reached y 80 or lower, except after the
                        // last one, so a block never leaves an empty page behind.
                        if (hauteurTableau.compareTo(new BigDecimal(80)) <= 0 && index != listeLignesRemarques.size()) {
                            hauteurTableau = DEBUT_DE_PAGE_Y;
                            contentStream.close();
                            listePages.add(page);
                            page = new PDPage(PDRectangle.A4);
                            contentStream = new PDPageContentStream(document, page);
                            createFooter(document, page, contentStream, entreprise);
                        }
                        // After the last remark an extra 16-point gap separates it from the next
                        // block.
                        if (index == listeLignesRemarques.size()) {
                            // End remarques
                            hauteurTableau = hauteurTableau.subtract(LINE_HEIGHT);
                        }
                    }
                }
                // Required equipment follows the same pattern as the remarks: reserve space for
                // the title, break the page if needed, then draw the wrapped lines.
                if (StringUtils.isNotBlank(devis.getMaterielNecessaire())) {
                    // A 20-point gap above the equipment title.
                    hauteurTableau = hauteurTableau.subtract(BigDecimal.TEN).subtract(BigDecimal.TEN);
                    // Same 36-point reserve as the remarks title: 10 + 16 + 10.
                    BigDecimal hauteurDuMaterielNecessaire = BigDecimal.TEN.add(LINE_HEIGHT).add(BigDecimal.TEN);
                    String[] lines = devis.getMaterielNecessaire().split("\r?\n");
                    List<String> listeLignesMateriel = new ArrayList<>();
                    for (String line : lines) {
                        if (line.length() > MAX_NB_CHAR) {
                            listeLignesMateriel.addAll(Arrays.asList(PrileriaStringUtils.splitLine(line, MAX_NB_CHAR).split("\n")));
                        } else {
                            listeLignesMateriel.add(line);
                        }
                    }
                    // Like the remarks, the title goes to a fresh page when the position minus the
                    // 36-point reserve is at or below 80.
                    if ((hauteurTableau.subtract(hauteurDuMaterielNecessaire).compareTo(new BigDecimal(80))) <= 0) {
                        hauteurTableau = DEBUT_DE_PAGE_Y;
                        contentStream.close();
                        listePages.add(page);
                        page = new PDPage(PDRectangle.A4);
                        contentStream = new PDPageContentStream(document, page);
                        createFooter(document, page, contentStream, entreprise);
                    }
                    contentStream.beginText();
                    contentStream.setFont(new PDType1Font(HELVETICA), LINE_HEIGHT.intValue());
                    contentStream.newLineAtOffset(85, hauteurTableau.floatValue());
                    contentStream.showText("Matériel nécessaire :");
                    contentStream.endText();
                    // The equipment title steps down a full line height before its body, where the
                    // remarks step only 10.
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
                        // Same rule as the remarks: break after a line at or below y 80 unless it
                        // is the last line.
                        if (hauteurTableau.compareTo(new BigDecimal(80)) <= 0 && index != listeLignesMateriel.size()) {
                            hauteurTableau = DEBUT_DE_PAGE_Y;
                            contentStream.close();
                            listePages.add(page);
                            page = new PDPage(PDRectangle.A4);
                            contentStream = new PDPageContentStream(document, page);
                            createFooter(document, page, contentStream, entreprise);
                        }
                    }
                }
                // The last page, whether the last table page or one opened for overflowing text,
                // is closed and added here.
                contentStream.close();
                listePages.add(page);
            }
        } finally {
            // Runs on every exit from the try block, including a failure in the middle of a page,
            // so the current stream is not left open.
            if (null != contentStream) {
                contentStream.close();
            }
        }
        return listePages;
    }

    /**
     * Produces at most one page: when the devis has any general-conditions value, it draws a fixed
     * set of articles built from the company name. The devis field is only tested for null; the
     * printed text always comes from getConditionsGenerales.
     */
    private static List<PDPage> createConditionsGenerales(PDDocument document, ComDebarrasDevisDTO devis, BaseEntreprisesDTO entreprise) throws IOException {
        List<PDPage> listePages = new ArrayList<>();
        // A null value means no page, and the caller then adds nothing.
        if (null != devis.getConditionsGenerales()) {
            PDPage page = new PDPage(PDRectangle.A4);
            PDPageContentStream contentStream = new PDPageContentStream(document, page);

            // Titre de la page
            Table.TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(300).fontSize(16).font(new PDType1Font(HELVETICA)).borderColor(GRAY);
            // Title row in a single 300-point column; drawn from x 140, the box's center at 290 is
            // close to the middle of the 595-point A4 width.
            Row rowTitrePage = Row.builder()
                    .add(TextCell.builder().text("Conditions générales").horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(1).build())
                    .borderColor(GRAY)
                    .textColor(Color.BLACK)
                    .font(new PDType1Font(HELVETICA))
                    .fontSize(16)
                    .horizontalAlignment(HorizontalAlignment.CENTER)
                    .verticalAlignment(VerticalAlignment.MIDDLE)
                    .build();
            tableBuilder.addRow(rowTitrePage);
            // The title table starts at y 820, above the 780 where the articles begin.
            TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(140).startY(820).endY(10).build().draw();

            // Contenu
            Table.TableBuilder tableBuilderContent = Table.builder().addColumnsOfWidth(550).font(new PDType1Font(HELVETICA));
            // Articles come back in insertion order, so they print in the order they were added.
            Map<String, List<String>> mapConditionsGenerales = getConditionsGenerales(entreprise);
            for (Map.Entry<String, List<String>> conditionsGeneralesEntries : mapConditionsGenerales.entrySet()) {
                // Chaque "conditionGenerale" correspond à un article
                String titre = conditionsGeneralesEntries.getKey();
                List<String> listeLignesConditions = conditionsGeneralesEntries.getValue();
                // The introduction has an empty key, so it prints its paragraphs with no title row
                // above them.
                if (StringUtils.isNotBlank(titre)) {
                    Row rowTitreArticle = Row.builder()
                            .add(TextCell.builder().text(titre).build())
                            .fontSize(10)
                            .font(new PDType1Font(HELVETICA))
                            .build();
                    tableBuilderContent.addRow(rowTitreArticle);
                }
                // Each paragraph is one 7-point justified row in a single 550-point column
                // starting at x 20.
                if (null != listeLignesConditions && !listeLignesConditions.isEmpty()) {
                    // Chaque lignes d'une condition
                    for (String ligneCondition : listeLignesConditions) {
                        // La ligne d'article en tant que telle
                        Row rowLigneArticle = Row.builder()
                                .add(TextCell.builder().text(ligneCondition).horizontalAlignment(HorizontalAlignment.JUSTIFY).build())
                                .fontSize(7)
                                .horizontalAlignment(HorizontalAlignment.JUSTIFY)
                                .build();
                        tableBuilderContent.addRow(rowLigneArticle);
                    }
                }
            }
            // The articles table starts at y 780 with no endY, so all articles go on this one
            // page.
            TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilderContent.build()).startX(20).startY(780).build().draw();

            // Adding the page before the footer is drawn is harmless because the stream is only
            // closed after it.
            listePages.add(page);

            // The footer is drawn last on this page, over the table if they meet, at y 20.
            createFooter(document, page, contentStream, entreprise);

            // Closed here because the caller adds the returned pages to the document and saves it.
            contentStream.close();
        }
        return listePages;
    }

    /**
     * Returns the text of the general conditions, keyed by article title, with the company name
     * spliced into the sentences. Each value list holds one paragraph per entry.
     */
    private static final Map<String, List<String>> getConditionsGenerales(BaseEntreprisesDTO entreprise) {
        // LinkedHashMap keeps insertion order, which is the print order; with HashMap the articles
        // could print in any order.
        Map<String, List<String>> mapConditionsGenerales = new LinkedHashMap<>();

        // INTRODUCTION
        String introduction = "";
        // Introduction paragraphs; they go in under the empty key and so print without a heading.
        List<String> listeIntroduction = new ArrayList<>();
        listeIntroduction.add("La société " + entreprise.getNom() + " - www.entreprise-services.example est une société spécialisée dans le débarras d'immeubles à la demande de particuliers notamment dans le cadre de successions, de divorce, de séparation ou de déménagement ou à la demande de personnes morales telles que société ou association.");
        listeIntroduction.add("Elle propose à ses clients de débarrasser leurs biens mobiliers des lieux où ils se trouvent entreposés puis de les transporter à la déchetterie, de les mettre au milieu associatif ou les vendre par tout autre circuit.");
        listeIntroduction.add("Elle peut proposer également de racheter tout ou partie du mobilier et/ou objets dont le client veut se débarrasser.");
        listeIntroduction.add("La convention conclue entre " + entreprise.getNom() + " et le client est soumise aux présentes conditions générales.");

        // Every key in this map is distinct, so no article overwrites another.
        mapConditionsGenerales.put(introduction, listeIntroduction);

        // ARTICLE 1 - LE CLIENT
        String article1 = "Article 1 - Le client";
        List<String> listeArticle1 = new ArrayList<>();
        listeArticle1.add("Le client déclare être le propriétaire des objets mobiliers dont il demande à être débarrassé.");
        listeArticle1.add("Si le client est copropriétaire indivis de ces biens, à défaut pour l'ensemble des co-indivisaires de signer le contrat passé avec la société " + entreprise.getNom() + ", le signataire du devis et du contrat de vente s'il y a lieu se porte fort, conformément aux dispositions de l'article 1120 du Code civil, de ce que ce ou ces contrats seront exécutés par l'ensemble des co-indivisaires.");
        listeArticle1.add("Cette même promesse de porte-fort est souscrite par l'époux ou l'épouse qui engage seul la communauté pour les biens communs.");

        mapConditionsGenerales.put(article1, listeArticle1);

        // ARTICLE 2 - DEBARRAS
        String article2 = "Article 2 - Débarras";
        List<String> listeArticle2 = new ArrayList<>();

        listeArticle2.add(entreprise.getNom() + " soumet au client, avant toute intervention, un devis chiffrant le coût du débarras de ses biens mobiliers en vue de leur dépôt en déchetterie, don au milieu associatif ou vente par tout autre circuit.");
        listeArticle2.add("A défaut de précision contraire figurant dans le devis, le débarras concerne l'intégralité des biens et objets contenus dans l'immeuble (appartement, maison, entrepôts, bureaux...).");
        listeArticle2.add(entreprise.getNom() + " se réserve le droit de ne pas déménager certains biens qui en raison de leur nature (tel qu'objets contenant de l'amiante, radiographie, produits chimiques, ...) ne peuvent pas être déposés en déchèterie.");
        listeArticle2.add(entreprise.getNom() + " se réserve également le droit de ne pas déménager certains biens qui en raison de leur accessibilité (tel qu'objets entreposés sur un sol pouvant s'effondrer, soutenant un plafond, ...) peuvent porter atteinte à la sécurité des employés de " + entreprise.getNom() + " ou dégrader le bien immobilier.");
        listeArticle2.add("Le client devra faire mentionner sur le devis la liste de tous les biens qu'il souhaite conserver et qui se trouvent dans les lieux à débarrasser. En ce qui concerne ces biens, le client prend toute disposition utile pour qu'ils ne puissent pas être enlevés par erreur lors de l'intervention.");
        listeArticle2.add("La prestation de " + entreprise.getNom() + " n'inclue pas de prestation de nettoyage ou de remise en état des lieux.");

        mapConditionsGenerales.put(article2, listeArticle2);

        // ARTICLE 3 - VENTE
        String article3 = "Article 3 - Vente";
        List<String> listeArticle3 = new ArrayList<>();

        listeArticle3.add(entreprise.getNom() + " peut proposer au client de lui racheter tout ou partie des biens mobiliers dont il demande à être débarrassé.");
        listeArticle3.add("Dans ce cas, " + entreprise.getNom() + " mentionnera sur le devis la liste détaillée des biens dont l'acquisition est offerte avec le prix d'achat proposé.");
        listeArticle3.add("Cette offre peut aussi être faite sous une forme globale pour un lot ou plusieurs lots et par exemple concerner tout le contenu d'une pièce, tout le contenu d'un meuble... La vente se fait alors en bloc.");
        listeArticle3.add("Les biens dont l'achat est proposé pourront éventuellement faire l'objet d'une évaluation par un expert qualifié si " + entreprise.getNom() + " le décide.");
        listeArticle3.add("Conformément aux dispositions de l'article 1586 du Code civil, l'accord sur la chose et sur le prix vaut vente. De ce fait, une fois l'offre d'achat signée et acceptée par le client, " + entreprise.getNom() + " deviendra propriétaire des biens cédés.");
        listeArticle3.add("Le transfert des risques de perte et de détérioration des biens vendus est reporté à la date de début de la prestation de débarras, les biens restant sous jusque-là sous la garde du client.");
        listeArticle3.add("Les biens achetés par " + entreprise.getNom() + " pourront faire l'objet de photographies ou vidéos annexées au devis. Les parties conviennent que ces photographies ou vidéos prouveront l'étendue des droits de " + entreprise.getNom() + " quant aux biens achetés. ");
        listeArticle3.add(entreprise.getNom() + " renonce à la garantie légale des vices cachés due par le client pour les objets vendus en application des articles 1641 à 1648 du Code civil.");

        mapConditionsGenerales.put(article3, listeArticle3);

        // ARTICLE 4 - VALIDITE DU DEVIS ET DE L'OFFRE D'ACHAT
        String article4 = "Article 4 - Validité du devis et de l'offre d'achat";
        List<String> listeArticle4 = new ArrayList<>();
        
        // The validity period and the 20% adjustment margin are fixed in this text and are not
        // read from the devis or the options.
        listeArticle4.add("Le devis de la société " + entreprise.getNom() + " est valable 4 mois à compter de sa date d'émission. L'offre d'achat est valable jusqu'à la date du début de réalisation de la prestation. Le devis est ré-ajustable à plus ou moins 20 % si le client souhaite ajouter ou conserver des éléments au devis.");
        
        mapConditionsGenerales.put(article4, listeArticle4);

        // ARTICLE 5 - BIENS ET EFFETS PERSONNELS
        String article5 = "Article 5 - Biens et effets personnels";
        List<String> listeArticle5 = new ArrayList<>();
        
        listeArticle5.add("Au cours du débarras, " + entreprise.getNom() + " prendra toutes dispositions pour conserver et restituer au client les biens et/ou effets personnels, photographies de famille, papiers personnels qui pourront être retrouvés sans que toutefois la mission lui incombe de recherche ce type de documents.");
        listeArticle5.add(entreprise.getNom() + " ne pourra pas être tenu pour responsable de toute perte de documents et/ou objets personnels qui interviendrait lors du débarras.");
        
        mapConditionsGenerales.put(article5, listeArticle5);

        // ARTICLE 6 - REALISATION DE LA PRESTATION
        String article6 = "Article 6 - Réalisation de la prestation";
        List<String> listeArticle6 = new ArrayList<>();
        
        listeArticle6.add("Le devis précise la date à laquelle la prestation sera réalisée et sa durée de réalisation. Le client s'engage à ce que les lieux soient accessibles à la date convenue et pendant toute la durée de réalisation de la prestation.");
        listeArticle6.add("La prestation est réalisée soit par " + entreprise.getNom() + " et ses préposés, soit par un sous-traitant qualifié choisi et payé par " + entreprise.getNom() + " ce qu'accepte par avance le client.");
        
        mapConditionsGenerales.put(article6, listeArticle6);

        // ARTICLE 7 - PAIEMENTS
        String article7 = "Article 7 - Paiements";
        List<String> listeArticle7 = new ArrayList<>();
        
        listeArticle7.add("Au moment de la signature du devis, le client règle, à titre d'acompte, la moitié du coût de la prestation de débarras. Le solde est réglé comptant en fin d'intervention après contrôle qualité validé par le client. Si le client se porte fort de l'exécution du contrat par un tiers il est tenu de payer l'intégralité du prix convenu sans pouvoir exiger que " + entreprise.getNom() + " divise sa demande de paiement.");
        listeArticle7.add(entreprise.getNom() + " ne sera pas tenu de réaliser sa prestation si l'acompte convenu n'est pas payé.");
        listeArticle7.add("Lorsque les valeurs estimées par " + entreprise.getNom() + " sont supérieures au cout du service, le montant est payé par chèque au début de la prestation entre les mains client. Ce paiement est libératoire et au besoin le client garantit " + entreprise.getNom() + " pour toute réclamation qui pourrait survenir du fait d'un tiers pour lequel le client s'est porté fort.");
        listeArticle7.add("Aucun escompte ne sera pratiqué par " + entreprise.getNom() + " pour paiement comptant ou de manière anticipé.");
        listeArticle7.add("En cas de retard de paiement et de versement des sommes dues par le client au-delà du délai ci-dessus fixé, et après la date de paiement figurant sur la facture adressée à celui-ci, des pénalités de retard calculées au taux de 5% l'an du montant TTC du prix des prestations, seront automatiquement et de plein droit acquises à " + entreprise.getNom() + ", sans formalité aucune ni mise en demeure préalable et entraînera l'exigibilité immédiate de la totalité des sommes dues par le client.");

        mapConditionsGenerales.put(article7, listeArticle7);

        // A fresh map is built for each call, so the caller may change it freely.
        return mapConditionsGenerales;
    }

    /**
     * Builds 149 synthetic lines, numbered 1 to 149, with volume and value equal to the index.
     */
    @Deprecated
    private static List<ComDebarrasDevisLigneDTO> createFakeLines() {
        List<ComDebarrasDevisLigneDTO> listeFakeLines = new ArrayList<>();
        // With i from 1 to 149, 149 lines are created.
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

    /**
     * Draws the company block at the top-left: the logo, then six text lines at x 85 going down 12
     * points at a time from y 810 to 750.
     */
    private static void createHeaderEntreprise(PDDocument document, PDPage page, PDPageContentStream contentStream, BaseEntreprisesDTO entreprise) throws IOException {
        // Logo de l'entreprise
        PDImageXObject img;
        // The logo is read from the classpath on every call, and the stream is closed by
        // try-with-resources.
        try (InputStream is = DebarrasDevisUtils.class.getResourceAsStream("/images/logo.png")) {
            byte[] ba = IOUtils.toByteArray(is);
            img = PDImageXObject.createFromByteArray(document, ba, "logo.png");
        }
        // The logo is scaled to an eighth of its pixel size and anchored by its bottom-left corner
        // at (15, 750).
        contentStream.drawImage(img, 15, 750, img.getWidth() / 8, img.getHeight() / 8);

        // Nom de l'entreprise
        contentStream.beginText();
        // Each text block sets its own font, because beginText/endText pairs are self-contained
        // here.
        contentStream.setFont(new PDType1Font(HELVETICA), 12);
        contentStream.newLineAtOffset(85, 810);
        // The company name is printed with the "SARL" prefix fixed in the code.
        contentStream.showText("SARL " + entreprise.getNom());
        contentStream.endText();

        // Adresse de l'entreprise
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(85, 798);
        // Street address and postal code with city go on two separate lines through the
        // PrileriaUtil helpers.
        contentStream.showText(PrileriaUtil.extractAdresseSansCpVilleFromEntreprise(entreprise));
        contentStream.endText();

        // Code postal et ville de l'entreprise
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(85, 786);
        contentStream.showText(PrileriaUtil.extractCodePostalEtVilleFromEntreprise(entreprise));
        contentStream.endText();

        // Téléphone de l'entreprise
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(85, 774);
        contentStream.showText("Tél : " + entreprise.getTelephone());
        contentStream.endText();

        // Email de l'entreprise
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(85, 762);
        contentStream.showText("E-mail : " + entreprise.getEmail());
        contentStream.endText();

        // Site Web de l'entreprise
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(85, 750);
        // The website line is a fixed string, not taken from the company record.
        contentStream.showText("https://www.entreprise-services.example");
        contentStream.endText();
    }

    /**
     * Draws the quote number, date and author at the top right, starting at x 339 or 340 and y
     * 798. The date comes from the date-time's date part, formatted by PrileriaDateUtils.
     */
    private static void createHeaderDevis(PDDocument document, PDPage page, PDPageContentStream contentStream, ComDebarrasDevisDTO devis, RHSalariesDTO salarie) throws IOException {
        // Numero du devis
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 14);
        contentStream.newLineAtOffset(339, 798);
        // The 14-point number sits one point left of the 10-point lines below it.
        contentStream.showText("Devis N° " + devis.getNumero());
        contentStream.endText();

        // Date du devis
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(340, 784);
        // A null quote date would throw here, before anything else is drawn on the page.
        contentStream.showText("Date : " + PrileriaDateUtils.localDateToDateStringFormatFr(devis.getDateDevis().toLocalDate()));
        contentStream.endText();

        // Réalisé par
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(340, 772);
        contentStream.showText("Réalisé par : " + PrileriaUtil.extractIdentiteFromSalarie(salarie));
        contentStream.endText();

    }

    /**
     * Draws the client name and address at the top right from y 704 down. Each of the three lines
     * can be replaced separately by options text when its override flag is set.
     */
    private static void createHeaderClient(PDDocument document, PDPage page, PDPageContentStream contentStream, ComClientDTO client, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException {
        // Identité du client
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 12);
        contentStream.newLineAtOffset(339, 704);
        // The override only applies when options exist and the flag is on; otherwise the name
        // comes from the client record.
        if (null != devisOptions && devisOptions.isOverrideNom()) {
            contentStream.showText(devisOptions.getNomOverride());
        } else {
            contentStream.showText(PrileriaUtil.extractIdentiteFromClient(client));
        }
        contentStream.endText();

        // Adresse du client
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(340, 692);
        // Address override, independent of the name and postal-code overrides.
        if (null != devisOptions && devisOptions.isOverrideAdresse()) {
            contentStream.showText(devisOptions.getAdresseOverride());
        } else {
            contentStream.showText(PrileriaUtil.extractAdresseFromClientSansCodePostalEtVille(client));
        }
        contentStream.endText();

        // Code postal et ville du client
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(340, 680);
        // Postal code and city override, independent of the other two.
        if (null != devisOptions && devisOptions.isOverrideCodePostalVille()) {
            contentStream.showText(devisOptions.getCodePostalVilleOverride());
        } else {
            contentStream.showText(PrileriaUtil.extractCodePostalEtVilleFromClient(client));
        }
        contentStream.endText();
    }

    /**
     * Draws the left-hand "Prestation" block: title, site address, the client's phone and email,
     * and, if asked for, the cost per cubic meter, at x 59 or 60 going down 12 points at a time
     * from y 704.
     */
    private static void createRecapHeaderPrestation(PDDocument document, PDPage page, PDPageContentStream contentStream, ComDebarrasDevisDTO devis, ComClientDTO client, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException {
        // The 14-point title sits one point left of the 10-point lines below it.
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

        // Adresse du lieu du débarras
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(60, 680);
        contentStream.showText(PrileriaUtil.extractAdresseFromDevisSansCodePostalEtVille(devis));
        contentStream.endText();

        // Code postal et ville du lieu du débarras
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(60, 668);
        contentStream.showText(PrileriaUtil.extractCodePostalEtVilleFromDevis(devis));
        contentStream.endText();

        // Téléphone du client
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(60, 656);
        contentStream.showText("Tél : " + PrileriaUtil.extractTelephoneFromClient(client));
        contentStream.endText();

        // Email du client
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        contentStream.newLineAtOffset(60, 644);
        contentStream.showText("E-mail : " + PrileriaUtil.extractEmailFromClient(client).replace(", ", " / ").replace(",", " / ").replace(";", " / "));
        contentStream.endText();

        // Shown only when options exist and ask for it, and only when the quote has lines, since
        // the rate applies to their volume.
        if (null != devisOptions && devisOptions.isShowCoutMetreCube()) {
            // S'il existe des lignes
            if (null != devis.getListeLignes() && !devis.getListeLignes().isEmpty()) {
                // Coût au m³
                contentStream.beginText();
                contentStream.setFont(new PDType1Font(HELVETICA), 10);
                contentStream.newLineAtOffset(60, 620);
                // The TTC rate is rounded to whole euros (for example 59.6 gives 60), while the HT
                // figure is printed as returned by getHTFromTTC for a rate of 20.
                contentStream.showText("Coût au mètre cube : " + PrileriaComptaUtil.getHTFromTTC(devis.getTarifAuCube(), new BigDecimal(20)) + " €/m³ HT ( " + devis.getTarifAuCube().setScale(0, RoundingMode.HALF_UP) + " €/m³ TTC )");
                contentStream.endText();
            }
        }
    }

    /**
     * Builds the priced recap table at x 30, y 580. It has one header row, then either the
     * option's custom lines or the computed rows: volume, supplementary services, light-fitting
     * removal, exceptional discount, the agent's discounts and the inventory value, in that order.
     */
    private static void createTableRecapDevis(PDDocument document, PDPage page, PDPageContentStream contentStream, ComDebarrasDevisDTO devis, ComMandataireDTO mandataire, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException, PrileriaException {
        // Column widths add up to 160 + 5 x 78 = 550, so the table spans x 30 to 580, aligned on
        // the right with the totals box.
        Table.TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(160, 78, 78, 78, 78, 78).fontSize(10).font(new PDType1Font(HELVETICA)).borderColor(Color.WHITE);
        // The header's six cells match the six columns defined just above.
        tableBuilder.addRow(createRecapHeaderRow());
        // Custom lines replace every computed row, including the volume and value rows; null
        // options always take the computed branch.
        if (null != devisOptions && !devisOptions.isShowRecapLines()) {
            if (null != devisOptions.getCustomLines() && !devisOptions.getCustomLines().isEmpty()) {
                for (KeyValueDTO<String, String> customLine : devisOptions.getCustomLines()) {
                    tableBuilder.addRow(createRecapCustomLine(customLine.getKey(), customLine.getValue()));
                }
            }
        } else {
            // Si on a des lignes de volume
            if (null != devis.getListeLignes() && !devis.getListeLignes().isEmpty()) {
                // The volume row appears only when the quote has lines.
                tableBuilder.addRow(createRecapDebarrasVolume(devis));
            }
            // Dans le cas où on rajoute des prestations supplémentaires
            // (parcours car peut être possible d'en avoir plusieurs)
            if (null != devis.getListePrestationsSupplementaires() && !devis.getListePrestationsSupplementaires().isEmpty()) {
                for (ComDebarrasDevisPrestaSupDTO prestaSup : devis.getListePrestationsSupplementaires()) {
                    tableBuilder.addRow(createRecapPrestationsSupplementaires(prestaSup));
                }
            }
            // S'il y a des douilles à déposer
            if (null != devis.getNombreDouilles() && null != devis.getMontantTotalDouilles() && devis.getNombreDouilles() != 0 && !BigDecimal.ZERO.equals(devis.getMontantTotalDouilles())) {
                tableBuilder.addRow(createRecapDebarrasDouilles(devis));
            }
            // Ajout de la ligne de remise exceptionnelle
            if (null != devis.getRemise() && BigDecimal.ZERO.compareTo(devis.getRemise()) != 0) {
                tableBuilder.addRow(createRecapDebarrasRemise(devis));
            }
            // Ajout de la ligne de remise mandataire sur volume
            if (null != mandataire) {
                if (null != devis.getRemiseMandataireCoutMetreCube() && BigDecimal.ZERO.compareTo(devis.getRemiseMandataireCoutMetreCube()) != 0) {
                    tableBuilder.addRow(createRecapDebarrasRemiseMandataireVariable(devis, mandataire));
                }
                // Ajout de la ligne de remise mandataire fixe
                if (null != devis.getRemiseMandataireFixe() && BigDecimal.ZERO.compareTo(devis.getRemiseMandataireFixe()) != 0) {
                    tableBuilder.addRow(createRecapDebarrasRemiseMandataireFixe(devis, mandataire));
                }
            }
            // Si on a des lignes de valeur
            if (null != devis.getListeLignes() && !devis.getListeLignes().isEmpty()) {
                // The inventory value row goes last, after all costs and discounts.
                tableBuilder.addRow(createRecapDebarrasValeur(devis));
            }
        }
        // A single draw per table; it starts at y 580, and the totals position in
        // createPremierePage assumes 30-point rows below it.
        TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(30).startY(580).endY(10).build().draw();
    }

    /**
     * The row for removing light fittings: count, HT unit price, HT total and TTC total. The HT
     * total comes from getHTFromTTC with a rate of 20, and the unit price is that total divided by
     * the count.
     */
    private static Row createRecapDebarrasDouilles(ComDebarrasDevisDTO devis) {
        // 500 digits of precision let divisions with non-terminating results, such as 100 / 3,
        // finish instead of throwing ArithmeticException, before the result is rounded to cents.
        MathContext arrondi = new MathContext(500, RoundingMode.HALF_UP);
        BigDecimal tarifDouillesHT = PrileriaComptaUtil.getHTFromTTC(devis.getMontantTotalDouilles(), new BigDecimal(20));
        // With an HT total of 100 and 3 fittings: 33.333... rounded half-up to scale 2 gives
        // 33.33.
        BigDecimal tarifUnitaireDouillesHT = tarifDouillesHT.divide(new BigDecimal(devis.getNombreDouilles()), arrondi).setScale(2, RoundingMode.HALF_UP);
        // The unit column is left blank and the quantity column shows the count.
        return Row.builder()
                .add(TextCell.builder().text("Dépose de luminaire").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).build())
                .add(TextCell.builder().text("").borderWidthLeft(1).build())
                .add(TextCell.builder().text(String.valueOf(devis.getNombreDouilles())).borderWidthLeft(1).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(tarifUnitaireDouillesHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(tarifDouillesHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(devis.getMontantTotalDouilles().setScale(2, RoundingMode.HALF_UP)) + " €").borderWidthRight(1).horizontalAlignment(HorizontalAlignment.RIGHT).borderWidthLeft(1).build())
                .borderColor(GRAY)
                .height(30f)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .build();
    }

    /**
     * Header for the six recap columns, shared by the computed and custom rows.
     */
    private static Row createRecapHeaderRow() {
        return Row.builder()
                .add(TextCell.builder().text("Désignation").horizontalAlignment(HorizontalAlignment.LEFT).borderWidth(1).build())
                .add(TextCell.builder().text("Unité").borderWidth(1).build())
                .add(TextCell.builder().text("Quantité").borderWidth(1).build())
                .add(TextCell.builder().text("Prix unitaire").borderWidth(1).build())
                .add(TextCell.builder().text("Total HT").borderWidth(1).build())
                .add(TextCell.builder().text("Total TTC").borderWidth(1).build())
                .borderColor(GRAY)
                .backgroundColor(GRAY)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(12)
                .horizontalAlignment(HorizontalAlignment.CENTER).build();
    }

    /**
     * The volume row: unit m³, quantity is the quote's volume, unit price is the HT rate, and the
     * totals are the rate times the volume in HT and TTC.
     */
    private static Row createRecapDebarrasVolume(ComDebarrasDevisDTO devis) {
        // The HT rate is kept unrounded so that the multiplication below does not add up rounding
        // error; only the printed values are rounded.
        BigDecimal tarifAuCubeHT = PrileriaComptaUtil.getHTFromTTC(devis.getTarifAuCube(), new BigDecimal(20));
        // Rounded half-up to cents only after multiplying: an HT rate of 50 and a volume of 12.5
        // give 625.00.
        BigDecimal montantHT = tarifAuCubeHT.multiply(devis.getVolume()).setScale(2, RoundingMode.HALF_UP);
        // TTC total from the TTC rate directly: 60 x 12.5 = 750.00.
        BigDecimal montantTTC = devis.getTarifAuCube().multiply(devis.getVolume()).setScale(2, RoundingMode.HALF_UP);
        return Row.builder()
                .add(TextCell.builder().text("Volume à débarrasser").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).build())
                .add(TextCell.builder().text("m³").borderWidthLeft(1).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(devis.getVolume())).borderWidthLeft(1).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(tarifAuCubeHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(montantHT) + " €").horizontalAlignment(HorizontalAlignment.RIGHT).borderWidthLeft(1).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(montantTTC) + " €").borderWidthRight(1).horizontalAlignment(HorizontalAlignment.RIGHT).borderWidthLeft(1).build())
                .borderColor(GRAY)
                .height(30f)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .build();
    }

    /**
     * The inventory value row, shown as a negative amount with quantity 1; the same figure appears
     * in the unit, HT and TTC columns with no VAT split.
     */
    private static Row createRecapDebarrasValeur(ComDebarrasDevisDTO devis) {
        // Cells use bottom borders, which close off the table since this is always the last
        // computed row.
        return Row.builder()
                .add(TextCell.builder().text("Remise sur inventaire").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).borderWidthBottom(1).build())
                .add(TextCell.builder().text("€").borderWidthLeft(1).borderWidthBottom(1).build())
                .add(TextCell.builder().text("1").borderWidthLeft(1).borderWidthBottom(1).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(devis.getValeur().setScale(2, RoundingMode.HALF_UP)) + " €").borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(devis.getValeur().setScale(2, RoundingMode.HALF_UP)) + " €").borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(devis.getValeur().setScale(2, RoundingMode.HALF_UP)) + " €").borderWidthRight(1).borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .borderColor(GRAY)
                .height(30f)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .build();
    }

    /**
     * The exceptional discount row: the stored discount is the TTC amount and the HT figure comes
     * from getHTFromTTC with a rate of 20, both printed with a minus sign.
     */
    private static Row createRecapDebarrasRemise(ComDebarrasDevisDTO devis) {
        // Rounded to cents before printing; the same HT value fills the unit and HT columns since
        // the quantity is 1.
        BigDecimal remiseHT = PrileriaComptaUtil.getHTFromTTC(devis.getRemise(), new BigDecimal(20)).setScale(2, RoundingMode.HALF_UP);
        return Row.builder()
                .add(TextCell.builder().text("Remise exceptionnelle").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).build())
                .add(TextCell.builder().text("€").borderWidthLeft(1).build())
                .add(TextCell.builder().text("1").borderWidthLeft(1).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(devis.getRemise().setScale(2, RoundingMode.HALF_UP)) + " €").borderWidthRight(1).borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .borderColor(GRAY)
                .height(30f)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .build();
    }

    /**
     * The agent's per-cubic-meter discount row: quantity is the quote's volume and the per-unit
     * price is the HT form of the TTC discount rate. The HT total is taken from the rounded TTC
     * total, not from the HT rate times the volume.
     */
    private static Row createRecapDebarrasRemiseMandataireVariable(ComDebarrasDevisDTO devis, ComMandataireDTO mandataire) {
        // HT per-unit discount, printed without rounding here.
        BigDecimal puMCubeHT = PrileriaComptaUtil.getHTFromTTC(devis.getRemiseMandataireCoutMetreCube(), new BigDecimal(20));
        // TTC discount total: a rate of 5 and a volume of 12.5 give 62.50.
        BigDecimal remiseTTC = devis.getRemiseMandataireCoutMetreCube().multiply(devis.getVolume()).setScale(2, RoundingMode.HALF_UP);
        // HT total derived from the rounded TTC total, then rounded to cents.
        BigDecimal remiseHT = PrileriaComptaUtil.getHTFromTTC(remiseTTC, new BigDecimal(20)).setScale(2, RoundingMode.HALF_UP);
        String nomMandataire = "";
        // The label comes from the agent's type: firm name for a notary, identity for a private
        // person, company name for a professional. Any other type leaves an empty name, giving the
        // label "Tarif ".
        if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.NOTAIRE.toString())) {
            nomMandataire = mandataire.getNotaireCabinet();
        } else if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.PARTICULIER.toString())) {
            nomMandataire = PrileriaUtil.extractIdentiteFromMandataire(mandataire);
        } else if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.PROFESSIONNEL.toString())) {
            nomMandataire = mandataire.getEntrepriseNom();
        }
        return Row.builder()
                .add(TextCell.builder().text("Tarif " + nomMandataire).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).build())
                .add(TextCell.builder().text("m³").borderWidthLeft(1).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(devis.getVolume())).borderWidthLeft(1).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(puMCubeHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseTTC.setScale(2, RoundingMode.HALF_UP)) + " €").borderWidthRight(1).borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .borderColor(GRAY)
                .height(30f)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .build();
    }

    /**
     * Fixed agent discount row, quantity 1: the stored amount is the TTC discount, and its HT form
     * comes from getHTFromTTC with a rate of 20.
     */
    private static Row createRecapDebarrasRemiseMandataireFixe(ComDebarrasDevisDTO devis, ComMandataireDTO mandataire) {
        // Used as is in the TTC column, rounded only when printed.
        BigDecimal remiseTTC = devis.getRemiseMandataireFixe();
        BigDecimal remiseHT = PrileriaComptaUtil.getHTFromTTC(remiseTTC, new BigDecimal(20)).setScale(2, RoundingMode.HALF_UP);
        String nomMandataire = "";
        if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.NOTAIRE.toString())) {
            nomMandataire = mandataire.getNotaireCabinet();
        } else if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.PARTICULIER.toString())) {
            nomMandataire = PrileriaUtil.extractIdentiteFromMandataire(mandataire);
        } else if (mandataire.getTypeMandataire().equals(Constantes.TYPE_MANDATAIRE.PROFESSIONNEL.toString())) {
            nomMandataire = mandataire.getEntrepriseNom();
        }
        return Row.builder()
                .add(TextCell.builder().text("Remise " + nomMandataire).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).build())
                .add(TextCell.builder().text("€").borderWidthLeft(1).build())
                .add(TextCell.builder().text("1").borderWidthLeft(1).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseHT) + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text("-" + PrileriaNumericUtils.bigDecimalToString(remiseTTC.setScale(2, RoundingMode.HALF_UP)) + " €").borderWidthRight(1).borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .borderColor(GRAY)
                .height(30f)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .build();
    }

    /**
     * Builds one supplementary-service row, quantity 1; the stored value is the TTC price and the
     * HT figure fills both the unit and HT columns.
     */
    private static Row createRecapPrestationsSupplementaires(ComDebarrasDevisPrestaSupDTO prestaSup) throws PrileriaException {
        // A blank label aborts the whole generation with PrileriaException. In the byte-array
        // overload, the document is still closed by its finally block.
        if (StringUtils.isBlank(prestaSup.getLibelle())) {
            throw new PrileriaException("Impossible de générer le devis : une prestation supplémentaire ne possède pas de libellé.");
        }
        // The HT price is rounded to cents once and reused in both columns so they always match.
        String prestaHT = PrileriaNumericUtils.bigDecimalToString(PrileriaComptaUtil.getHTFromTTC(prestaSup.getValeur(), new BigDecimal(20)).setScale(2, RoundingMode.HALF_UP));
        return Row.builder()
                .add(TextCell.builder().text(prestaSup.getLibelle()).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).build())
                .add(TextCell.builder().text("€").borderWidthLeft(1).build())
                .add(TextCell.builder().text("1").borderWidthLeft(1).build())
                .add(TextCell.builder().text(prestaHT + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text(prestaHT + " €").borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .add(TextCell.builder().text(PrileriaNumericUtils.bigDecimalToString(prestaSup.getValeur().setScale(2, RoundingMode.HALF_UP)) + " €").borderWidthRight(1).borderWidthLeft(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .borderColor(GRAY)
                .height(30f)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .build();
    }

    /**
     * A free-form recap row from the options. The value is an already formatted string printed
     * with " €" appended; no amount is computed, and the unit price and HT columns stay empty.
     */
    private static Row createRecapCustomLine(String libel, String value) {
        return Row.builder()
                .add(TextCell.builder().text(libel).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthLeft(1).borderWidthBottom(1).build())
                .add(TextCell.builder().text("€").borderWidthBottom(1).borderWidthLeft(1).build())
                .add(TextCell.builder().text("€").borderWidthLeft(1).borderWidthBottom(1).build())
                .add(TextCell.builder().text("").borderWidthLeft(1).borderWidthBottom(1).build())
                .add(TextCell.builder().text("").borderWidthLeft(1).borderWidthBottom(1).build())
                .add(TextCell.builder().text(value + " €").borderWidthRight(1).borderWidthLeft(1).borderWidthBottom(1).horizontalAlignment(HorizontalAlignment.RIGHT).build())
                .borderColor(GRAY)
                .height(30f)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.MIDDLE)
                .build();
    }

    /**
     * Draws the totals box at x 380 from positionDepart. HT, VAT and TTC are derived from the
     * quote total, which is taken as TTC at a 20% rate, and the options can replace them.
     */
    private static void createTableTotauxDevis(PDDocument document, PDPage page, PDPageContentStream contentStream, ComDebarrasDevisDTO devis, float positionDepart, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException {
        // HT from getHTFromTTC and VAT from getTVAFromTTC, each rounded half-up to cents on its
        // own.
        String totalHT = PrileriaNumericUtils.bigDecimalToString(PrileriaComptaUtil.getHTFromTTC(devis.getTotal(), new BigDecimal(20)).setScale(2, RoundingMode.HALF_UP));
        String totalTVA = PrileriaNumericUtils.bigDecimalToString(PrileriaComptaUtil.getTVAFromTTC(devis.getTotal(), new BigDecimal(20)).setScale(2, RoundingMode.HALF_UP));
        String totalTTC = PrileriaNumericUtils.bigDecimalToString(devis.getTotal().setScale(2, RoundingMode.HALF_UP));
        if (null != devisOptions) {
            // HT override: needs both the flag and a custom value; otherwise the computed HT
            // stays.
            if (devisOptions.isOverrideTotalHT() && null != devisOptions.getCustomTotalHT()) {
                totalHT = PrileriaNumericUtils.bigDecimalToString(devisOptions.getCustomTotalHT());
            }
            // VAT is recomputed only when the HT override is on and both custom totals exist: a
            // custom HT of 1000 and TTC of 1200 give 200. The TTC override flag does not affect
            // this.
            if (devisOptions.isOverrideTotalHT() && null != devisOptions.getCustomTotalTTC() && null != devisOptions.getCustomTotalHT()) {
                totalTVA = PrileriaNumericUtils.bigDecimalToString(devisOptions.getCustomTotalTTC().subtract(devisOptions.getCustomTotalHT()));
            }
            // The TTC override is independent: with it alone, HT and VAT keep their computed
            // values.
            if (devisOptions.isOverrideTotalTTC() && null != devisOptions.getCustomTotalTTC()) {
                totalTTC = PrileriaNumericUtils.bigDecimalToString(devisOptions.getCustomTotalTTC());
            }
        }
        // Two 100-point columns from x 380, so the box ends at 580, level with the recap table's
        // right edge.
        Table.TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(100, 100).borderWidth(1).fontSize(10).borderColor(Color.GRAY);
        Row rowTotauxHeader = Row.builder()
                .add(TextCell.builder().text("Totaux").horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(1).build())
                .add(TextCell.builder().text("").build())
                .borderColor(GRAY)
                .backgroundColor(GRAY)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(12)
                .horizontalAlignment(HorizontalAlignment.CENTER).build();
        Row rowTotauxMontantHT = Row.builder()
                .add(TextCell.builder().text("Total HT :").horizontalAlignment(HorizontalAlignment.LEFT).borderWidth(1).build())
                .add(TextCell.builder().text(totalHT + " €").horizontalAlignment(HorizontalAlignment.RIGHT).borderWidth(1).build())
                .borderColor(GRAY)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER).build();
        Row rowTotauxMontantTVA = Row.builder()
                .add(TextCell.builder().text("Total TVA 20% :").horizontalAlignment(HorizontalAlignment.LEFT).borderWidth(1).build())
                .add(TextCell.builder().text(totalTVA + " €").horizontalAlignment(HorizontalAlignment.RIGHT).borderWidth(1).build())
                .borderColor(GRAY)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER).build();
        Row rowTotauxMontantTTC = Row.builder()
                .add(TextCell.builder().text("Total TTC :").horizontalAlignment(HorizontalAlignment.LEFT).borderWidth(1).build())
                .add(TextCell.builder().text(totalTTC + " €").horizontalAlignment(HorizontalAlignment.RIGHT).borderWidth(1).build())
                .borderColor(GRAY)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.CENTER).build();
        tableBuilder.addRow(rowTotauxHeader);
        tableBuilder.addRow(rowTotauxMontantHT);
        tableBuilder.addRow(rowTotauxMontantTVA);
        tableBuilder.addRow(rowTotauxMontantTTC);
        // The table is drawn downward from positionDepart, so a lower starting value moves the
        // whole box down.
        TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(380).startY(positionDepart).endY(10).build().draw();
    }

    /**
     * Draws the intervention terms under a 12-point heading, in a 300-point justified column from
     * (20, 170). The text is printed as stored on the devis.
     */
    private static void createBlocConditionsIntervention(PDDocument document, PDPage page, PDPageContentStream contentStream, ComDebarrasDevisDTO devis, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException {
        // Table-wide defaults; each row sets its own font and size.
        Table.TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(300).fontSize(10).borderColor(Color.GRAY);
        // Entête
        Row rowConditionsHeader = Row.builder()
                .add(TextCell.builder().text("Conditions d'intervention").horizontalAlignment(HorizontalAlignment.LEFT).build())
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(12)
                .horizontalAlignment(HorizontalAlignment.LEFT).build();
        // The text goes into a single cell, and easytable wraps it to the 300-point column.
        String conditionsIntervention = devis.getConditionsIntervention();
        Row rowConditions = Row.builder()
                .add(TextCell.builder().text(conditionsIntervention).horizontalAlignment(HorizontalAlignment.JUSTIFY).build())
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.LEFT).build();
        tableBuilder.addRow(rowConditionsHeader);
        tableBuilder.addRow(rowConditions);
        // Starts at y 170, above the payment terms block at y 120 and level with the signature box
        // at x 380.
        TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(20).startY(170).endY(10).build().draw();
    }

    /**
     * Draws the payment terms with no heading, in a 300-point justified column from (20, 120).
     */
    private static void createBlocConditionsReglement(PDDocument document, PDPage page, PDPageContentStream contentStream, ComDebarrasDevisDTO devis, ComDebarrasDevisGenerationOptionDTO devisOptions) throws IOException {
        Table.TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(300).fontSize(10).borderColor(Color.GRAY);
        String conditionsReglement = devis.getConditionsReglement();
        Row rowConditions = Row.builder()
                .add(TextCell.builder().text(conditionsReglement).horizontalAlignment(HorizontalAlignment.JUSTIFY).build())
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(10)
                .horizontalAlignment(HorizontalAlignment.LEFT).build();
        tableBuilder.addRow(rowConditions);
        // Starts 50 points below the intervention block, so long intervention text can reach into
        // this area.
        TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(20).startY(120).endY(10).build().draw();
    }

    // Tableau des critères publics, avec les champs par critère fournis séparément
    private static void createTableCriteres(PDDocument document, PDPage page, PDPageContentStream contentStream, ComDebarrasDevisDTO devis, List<ComDebarrasCriteresDTO> listeCriteres, Map<Integer, List<ComDebarrasCriteresChampsDTO>> mapChampsParCritere, float positionDepart, Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies) throws IOException {
        // Public criteria that have a value, in the order of the criterion definitions, then of
        // their fields, then of the devis's entries.
        List<ComDebarrasDevisCritereDTO> criteresPublics = new ArrayList<>();
        Map<ComDebarrasDevisCritereDTO, ComDebarrasCriteresChampsDTO> mapCritereChamp = new HashMap<>();
        Map<Integer, ComDebarrasCriteresValeursPredefiniesDTO> mapCritereValeurPredefinie = new HashMap<>();

        // Nothing is collected when the devis has no criteria, and then no table is drawn.
        if (null != devis.getListeCriteres() && !devis.getListeCriteres().isEmpty()) {
            // Walks every criterion definition and its fields, keeping only fields marked public.
            for (ComDebarrasCriteresDTO critere : listeCriteres) {
                for (ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                    // Visibility is compared as text with the PUBLIQUE constant's name.
                    if (champ.getVisibilite().equals(Constantes.VISIBILITE.PUBLIQUE.toString())) {
                        for (ComDebarrasDevisCritereDTO critereDevis : devis.getListeCriteres()) {
                            // A devis entry matches a field when it points at that field's id and
                            // carries either a custom text or a chosen predefined value.
                            if (critereDevis.getFkCritereChamp().equals(champ.getId()) && (StringUtils.isNotBlank(critereDevis.getValeurPersonnalisee()) || null != critereDevis.getFkValeurPredefinie())) {
                                criteresPublics.add(critereDevis);
                                if (null != critereDevis.getFkValeurPredefinie()) {
                                    // Scans the whole map for the entry whose key is the field id,
                                    // then finds the chosen value by its id.
                                    for (Map.Entry<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> entryValeurPredefinie : mapCriteresChampsValeursPredefinies.entrySet()) {
                                        if (entryValeurPredefinie.getKey().equals(critereDevis.getFkCritereChamp())) {
                                            for (ComDebarrasCriteresValeursPredefiniesDTO valeurPredefinie : entryValeurPredefinie.getValue()) {
                                                if (valeurPredefinie.getId().equals(critereDevis.getFkValeurPredefinie())) {
                                                    // Stored under the field id, so two devis entries on
                                                    // the same field would share one slot and the later
                                                    // match wins.
                                                    mapCritereValeurPredefinie.put(champ.getId(), valeurPredefinie);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Remembers which field definition each devis entry matched, for
                                // the label below.
                                mapCritereChamp.put(critereDevis, champ);
                            }
                        }
                    }
                }
            }
        }
        // The header row is only drawn when at least one public criterion has a value.
        if (null != criteresPublics && !criteresPublics.isEmpty()) {
            // Criterion label in a 200-point column and its value in a 100-point column.
            Table.TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(200, 100).fontSize(10).borderColor(Color.GRAY);
            Row rowHeaderCritere = Row.builder()
                    .add(TextCell.builder().text("Critère").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthTop(1).borderWidthBottom(1).borderWidthLeft(1).build())
                    .add(TextCell.builder().text("Valeur").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthTop(1).borderWidthBottom(1).borderWidthLeft(1).borderWidthRight(1).build())
                    .borderColor(GRAY)
                    .backgroundColor(GRAY)
                    .textColor(Color.BLACK)
                    .font(new PDType1Font(HELVETICA))
                    .fontSize(12).build();
            tableBuilder.addRow(rowHeaderCritere);
            // One row per kept entry, in the order collected above.
            for (ComDebarrasDevisCritereDTO critere : criteresPublics) {
                StringBuilder sbLibelle = new StringBuilder();
                // Pour afficher les critères parents tel que Accès : Camion - Cabine avec cabine le critère enfant (ou niveau 1)
                for (ComDebarrasCriteresDTO critereTmp : listeCriteres) {
                    for (ComDebarrasCriteresChampsDTO champsTmp : critereTmp.getListeChamps()) {
                        // The parent criterion's name prefixes the field name when the two differ;
                        // a criterion "Accès" with a field "Camion - Cabine" gives "Accès : Camion
                        // - Cabine". When they are the same, only the field name is printed.
                        if (champsTmp.getId().equals(critere.getFkCritereChamp()) && !critereTmp.getNom().equals(mapCritereChamp.get(critere).getNom())) {
                            sbLibelle.append(critereTmp.getNom()).append(" : ");
                        }
                    }
                }
                // The field name always ends the label.
                sbLibelle.append(mapCritereChamp.get(critere).getNom());
                String valeur = "";
                // A custom text takes precedence over the predefined value.
                if (StringUtils.isNotBlank(critere.getValeurPersonnalisee())) {
                    valeur = critere.getValeurPersonnalisee();
                } else {
                    // This relies on the predefined-values map holding the chosen value for this
                    // field; otherwise get returns null.
                    valeur = mapCritereValeurPredefinie.get(critere.getFkCritereChamp()).getValeur();
                }
                Row rowLineCritere = Row.builder()
                        .add(TextCell.builder().text(sbLibelle.toString()).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthBottom(1).borderWidthLeft(1).build())
                        .add(TextCell.builder().text(valeur).horizontalAlignment(HorizontalAlignment.CENTER).borderWidthBottom(1).borderWidthLeft(1).borderWidthRight(1).build())
                        .borderColor(GRAY)
                        .textColor(Color.BLACK)
                        .font(new PDType1Font(HELVETICA))
                        .fontSize(10)
                        .horizontalAlignment(HorizontalAlignment.CENTER).build();
                tableBuilder.addRow(rowLineCritere);
            }
            // Drawn from x 30 at the same y as the totals box, so the two tables sit side by side.
            TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(30).startY(positionDepart).endY(10).build().draw();
        }
    }

    // Tableau des critères publics, à partir des seuls critères du devis
    private static void createTableCriteres(PDDocument document, PDPage page, PDPageContentStream contentStream, ComDebarrasDevisDTO devis, float positionDepart, List<ComDebarrasCriteresDTO> listeCriteres, Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> mapCriteresChampsValeursPredefinies) throws IOException {
        // Same selection and rendering as the other criteria table: public fields with a value,
        // labelled with their parent criterion's name and drawn at positionDepart.
        List<ComDebarrasDevisCritereDTO> criteresPublics = new ArrayList<>();
        Map<ComDebarrasDevisCritereDTO, ComDebarrasCriteresChampsDTO> mapCritereChamp = new HashMap<>();
        Map<Integer, ComDebarrasCriteresValeursPredefiniesDTO> mapCritereValeurPredefinie = new HashMap<>();

        if (null != devis.getListeCriteres() && !devis.getListeCriteres().isEmpty()) {
            for (ComDebarrasCriteresDTO critere : listeCriteres) {
                for (ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                    if (champ.getVisibilite().equals(Constantes.VISIBILITE.PUBLIQUE.toString())) {
                        for (ComDebarrasDevisCritereDTO critereDevis : devis.getListeCriteres()) {
                            // Same match rule: same field id, plus a custom text or a chosen
                            // predefined value.
                            if (critereDevis.getFkCritereChamp().equals(champ.getId()) && (StringUtils.isNotBlank(critereDevis.getValeurPersonnalisee()) || null != critereDevis.getFkValeurPredefinie())) {
                                criteresPublics.add(critereDevis);
                                if (null != critereDevis.getFkValeurPredefinie()) {
                                    for (Map.Entry<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> entryValeurPredefinie : mapCriteresChampsValeursPredefinies.entrySet()) {
                                        if (entryValeurPredefinie.getKey().equals(critereDevis.getFkCritereChamp())) {
                                            for (ComDebarrasCriteresValeursPredefiniesDTO valeurPredefinie : entryValeurPredefinie.getValue()) {
                                                if (valeurPredefinie.getId().equals(critereDevis.getFkValeurPredefinie())) {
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
            Table.TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(200, 100).fontSize(10).borderColor(Color.GRAY);
            Row rowHeaderCritere = Row.builder()
                    .add(TextCell.builder().text("Critère").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthTop(1).borderWidthBottom(1).borderWidthLeft(1).build())
                    .add(TextCell.builder().text("Valeur").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthTop(1).borderWidthBottom(1).borderWidthLeft(1).borderWidthRight(1).build())
                    .borderColor(GRAY)
                    .backgroundColor(GRAY)
                    .textColor(Color.BLACK)
                    .font(new PDType1Font(HELVETICA))
                    .fontSize(12).build();
            tableBuilder.addRow(rowHeaderCritere);
            for (ComDebarrasDevisCritereDTO critere : criteresPublics) {
                StringBuilder sbLibelle = new StringBuilder();
                // Pour afficher les critères parents tel que Accès : Camion - Cabine avec cabine le critère enfant (ou niveau 1)
                for (ComDebarrasCriteresDTO critereTmp : listeCriteres) {
                    for (ComDebarrasCriteresChampsDTO champsTmp : critereTmp.getListeChamps()) {
                        if (champsTmp.getId().equals(critere.getFkCritereChamp()) && !critereTmp.getNom().equals(mapCritereChamp.get(critere).getNom())) {
                            sbLibelle.append(critereTmp.getNom()).append(" : ");
                        }
                    }
                }
                sbLibelle.append(mapCritereChamp.get(critere).getNom());
                String valeur = "";
                if (StringUtils.isNotBlank(critere.getValeurPersonnalisee())) {
                    valeur = critere.getValeurPersonnalisee();
                } else {
                    valeur = mapCritereValeurPredefinie.get(critere.getFkCritereChamp()).getValeur();
                }
                Row rowLineCritere = Row.builder()
                        .add(TextCell.builder().text(sbLibelle.toString()).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthBottom(1).borderWidthLeft(1).build())
                        .add(TextCell.builder().text(valeur).horizontalAlignment(HorizontalAlignment.CENTER).borderWidthBottom(1).borderWidthLeft(1).borderWidthRight(1).build())
                        .borderColor(GRAY)
                        .textColor(Color.BLACK)
                        .font(new PDType1Font(HELVETICA))
                        .fontSize(10)
                        .horizontalAlignment(HorizontalAlignment.CENTER).build();
                tableBuilder.addRow(rowLineCritere);
            }
            // Same placement as the other variant: x 30, same y as the totals box.
            TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(30).startY(positionDepart).endY(10).build().draw();
        }
    }

    /**
     * Draws the signature box at x 380 from y 160: a small caption row and an 80-point empty row
     * for the client's handwritten approval.
     */
    private static void createBlocSignature(PDDocument document, PDPage page, PDPageContentStream contentStream) throws IOException {
        // One 200-point column, matching the width of the totals box above it.
        Table.TableBuilder tableBuilder = Table.builder().addColumnsOfWidth(200).fontSize(10).borderColor(Color.GRAY);
        Row rowBonPourAccord = Row.builder()
                .add(TextCell.builder().text("Signature avec date et mention \"bon pour accord\"").horizontalAlignment(HorizontalAlignment.CENTER).borderWidthTop(1).borderWidthLeft(1).borderWidthRight(1).build())
                .borderColor(GRAY)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(8)
                .horizontalAlignment(HorizontalAlignment.CENTER).build();
        // The empty row has borders on three sides and none on top, so caption and space read as
        // one box.
        Row rowSignature = Row.builder()
                .add(TextCell.builder().text("").horizontalAlignment(HorizontalAlignment.LEFT).borderWidthRight(1).borderWidthLeft(1).borderWidthBottom(1).build())
                .borderColor(GRAY)
                .textColor(Color.BLACK)
                .font(new PDType1Font(HELVETICA))
                .fontSize(8)
                .height(80f)
                .horizontalAlignment(HorizontalAlignment.CENTER).build();
        tableBuilder.addRow(rowBonPourAccord);
        tableBuilder.addRow(rowSignature);
        // From y 160 the box reaches about y 70, above the footer at y 20.
        TableDrawer.builder().page(page).contentStream(contentStream).table(tableBuilder.build()).startX(380).startY(160).endY(10).build().draw();
    }

    /**
     * Writes the company's legal line at the bottom of a page; the given stream must still be
     * open, so it is called before that page's stream is closed.
     */
    private static void createFooter(PDDocument document, PDPage page, PDPageContentStream contentStream, BaseEntreprisesDTO entreprise) throws IOException {
        // FOOTER
        contentStream.beginText();
        contentStream.setFont(new PDType1Font(HELVETICA), 10);
        // At y 20, below the lowest table limits used in this class.
        contentStream.newLineAtOffset(60, 20);
        // Each value is concatenated as returned, so a null field prints as "null".
        contentStream.showText("SARL " + entreprise.getNom() + " - Capital de " + entreprise.getCapitalSocial() + " - SIRET " + entreprise.getSiret() + " - Code APE " + entreprise.getCodeApe());
        contentStream.endText();
    }

}
