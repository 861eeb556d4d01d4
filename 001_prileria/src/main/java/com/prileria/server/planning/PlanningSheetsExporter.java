/*
 * Writes a weekly planning into the first sheet of an existing Google spreadsheet through the
 * Sheets API. export makes sure that sheet is titled "Planning", clears its values, sends one
 * batch of formatting requests and then one batch of cell values. The formatting side
 * (buildDesignRequests, zero-based grid indexes) and the value side (buildDataRequests, one-based
 * A1 references) each compute the same row layout on their own: a title row, day headers, one row
 * per salarié, a hôtels block, then one row per deduplicated débarras. A change to the row
 * arithmetic in one builder must be mirrored in the other, or the borders and merges will not line
 * up with the written text.
 */
package com.prileria.server.planning;

import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningExportDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaUtil;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.BatchUpdateSpreadsheetRequest;
import com.google.api.services.sheets.v4.model.BatchUpdateValuesRequest;
import com.google.api.services.sheets.v4.model.Border;
import com.google.api.services.sheets.v4.model.CellData;
import com.google.api.services.sheets.v4.model.CellFormat;
import com.google.api.services.sheets.v4.model.ClearValuesRequest;
import com.google.api.services.sheets.v4.model.DimensionProperties;
import com.google.api.services.sheets.v4.model.DimensionRange;
import com.google.api.services.sheets.v4.model.GridRange;
import com.google.api.services.sheets.v4.model.MergeCellsRequest;
import com.google.api.services.sheets.v4.model.RepeatCellRequest;
import com.google.api.services.sheets.v4.model.Request;
import com.google.api.services.sheets.v4.model.SheetProperties;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.google.api.services.sheets.v4.model.TextFormat;
import com.google.api.services.sheets.v4.model.UpdateBordersRequest;
import com.google.api.services.sheets.v4.model.UpdateDimensionPropertiesRequest;
import com.google.api.services.sheets.v4.model.UpdateSheetPropertiesRequest;
import com.google.api.services.sheets.v4.model.ValueRange;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds only static members, so all working state lives in local variables and in the
 * PlanningExportDTO passed down through the builders; the only shared objects are the logger and
 * the immutable formatter.
 */
public final class PlanningSheetsExporter {

    private static final Logger logger = LogManager.getLogger(PlanningSheetsExporter.class);
    private static final Locale LOCALE_FR = Locale.FRENCH;
    /**
     * The pattern gives the full French weekday name, the day of the month without padding and the
     * full month name, with no year; a DateTimeFormatter is immutable, so one static instance
     * serves every call.
     */
    private static final DateTimeFormatter DAY_FMT = DateTimeFormatter.ofPattern("EEEE d MMMM", LOCALE_FR);

    /**
     * The private constructor prevents instantiation; every entry point is static.
     */
    private PlanningSheetsExporter() {
        // Helper class
    }

    /**
     * The four remote calls run in this order for a reason: the rename must come first because the
     * clear and every value range address the sheet by the title "Planning", and values are
     * cleared before anything is written. The clear covers columns A to Z and removes values only,
     * so formats and merges from an earlier export stay until the design batch overwrites them.
     * Each execute throws on an API failure, leaving whatever the earlier calls already changed.
     */
    public static void export(Sheets sheets, String spreadsheetId, PlanningExportDTO dto, String fileName) throws Exception {

        logger.debug("Exportation des plannings");

        // These checks throw NullPointerException with the given name before any remote call; the
        // interval and the lists inside the DTO are dereferenced later without checks.
        Objects.requireNonNull(sheets, "sheets");
        Objects.requireNonNull(spreadsheetId, "spreadsheetId");
        Objects.requireNonNull(dto, "dto");
        Objects.requireNonNull(dto.getDate(), "dto.date");

        // 1) S'assure que la première feuille se nomme "Planning"
        SheetInfo sheetInfo = ensureSingleSheetNamedPlanning(sheets, spreadsheetId);

        // 2) On efface le contenu existant de la feuille
        sheets.spreadsheets().values().clear(spreadsheetId, "Planning!A:Z", new ClearValuesRequest()).execute();

        // 3) Construction du Batch pour la mise en forme du design du Batch
        BatchUpdateSpreadsheetRequest batchDesign = createDesignBatch(sheetInfo, dto);

        // 4) Exécution de la mise en forme
        sheets.spreadsheets().batchUpdate(spreadsheetId, batchDesign).execute();

        // 5) Construction du Batch d'insertion des datas
        BatchUpdateValuesRequest batchDatas = createDatasBatch(sheetInfo, dto);

        // 6) Exécution de l'insertion des datas
        sheets.spreadsheets().values().batchUpdate(spreadsheetId, batchDatas).execute();

    }

    /**
     * Crée le batch permettant d'injecter les datas liées au planning
     */
    private static BatchUpdateValuesRequest createDatasBatch(SheetInfo sheetInfo, PlanningExportDTO dto) {
        // "RAW" stores each string exactly as given, so text that looks like a number, a date or a
        // formula is not interpreted by the spreadsheet.
        return new BatchUpdateValuesRequest()
                .setValueInputOption("RAW")
                .setData(buildDataRequests(sheetInfo, dto));
    }

    /**
     * Crée le batch permettant d'assurer la mise en forme agréable à l'oeil du document
     */
    private static BatchUpdateSpreadsheetRequest createDesignBatch(SheetInfo sheetInfo, PlanningExportDTO dto) {
        // All formatting requests travel in one batchUpdate, which the API applies in list order
        // and as a whole: one invalid request rejects the entire batch.
        return new BatchUpdateSpreadsheetRequest().setRequests(buildDesignRequests(sheetInfo, dto));
    }

    /**
     * Construction de la request d'insertion des données
     */
    private static List<ValueRange> buildDataRequests(SheetInfo sheetInfo, PlanningExportDTO dto) {

        // Maps each of the first five days of the interval to a column letter: day 0 goes to "B",
        // day 4 to "F". Absences and hotels falling on a date missing from this map have no column
        // and are skipped below.
        Map<LocalDate, String> mapColParDate = new LinkedHashMap<>();
        char col = 'B';
        for (int i = 0; i < 5; i++) {
            // The letter is computed by char arithmetic: with i = 2, 'B' + 2 gives 'D'.
            mapColParDate.put(dto.getIntervalle().getDebut().toLocalDate().plusDays(i), String.valueOf((char) (col + i)));
        }

        List<ValueRange> datas = new ArrayList<>();

        // Semaine + année
        Integer numSemaine = PrileriaDateUtils.getNumeroSemaine(dto.getDate());
        // The week number comes from dto.getDate() while the year comes from the interval start;
        // the two fields are read independently and end up together in the merged title cell A1.
        StringBuilder sbNumeroSemaine = new StringBuilder().append("Semaine").append(" ").append(numSemaine).append(" - ").append(dto.getIntervalle().getDebut().getYear());
        ValueRange vrSemaine = cell("Planning!A1", sbNumeroSemaine.toString());
        datas.add(vrSemaine);

        // Titres des colonnes Date
        List<String> headersDate = buildWeekHeaders(dto.getIntervalle().getDebut());
        // Writes the five day labels into B3:F3, which is grid row index 2, the range formatted as
        // headerDays.
        ValueRange vrHeaderDate = row("Planning!B3:F3", headersDate);
        datas.add(vrHeaderDate);

        // Création des données concernant les salariés et les absences
        int lineSalarie = 4;

        // Salariés start at one-based row 4 (grid index 3). The map records each salarié id with
        // its row so absences can be placed; a duplicate id keeps the later row. After the loop
        // lineSalarie equals 4 + n, the blank row after the block: three salariés fill rows 4 to 6
        // and lineSalarie ends at 7.
        Map<Integer, Integer> mapIdSalarieNumLigne = new HashMap<>(); // <id_salarie, num_ligne>

        for (RHSalariesDTO salariesDto : dto.getListeSalaries()) {
            ValueRange vrSalarie = cell("Planning!A" + lineSalarie, PrileriaUtil.extractIdentiteFromSalarieForPlanningExcel(salariesDto));
            datas.add(vrSalarie);
            mapIdSalarieNumLigne.put(salariesDto.getId(), lineSalarie);
            lineSalarie++;
        }

        // Initialisatio des datas concernant les absences
        Map<LocalDate, List<RHAbsencesDTO>> mapAbsencesParDate = createMapAbsencesParDate(dto);

        // For each interval date, every absence covering that date writes its type into the cell
        // at that day's column and at the row of its fkSalarie. An absence spanning three of the
        // five days therefore produces three cells.
        if (null != mapAbsencesParDate && !mapAbsencesParDate.isEmpty()) {
            for (Map.Entry<LocalDate, List<RHAbsencesDTO>> entryAbsences : mapAbsencesParDate.entrySet()) {
                // Dates with no covering absence carry an empty list and are skipped.
                if (null == entryAbsences.getValue() || entryAbsences.getValue().isEmpty()) continue;

                for (RHAbsencesDTO absence : entryAbsences.getValue()) {
                    if (null != mapColParDate.get(entryAbsences.getKey())) {
                        ValueRange vrAbsence = cell("Planning!" + mapColParDate.get(entryAbsences.getKey()) + String.valueOf(mapIdSalarieNumLigne.get(absence.getFkSalarie())), absence.getTypeAbsence());
                        datas.add(vrAbsence);
                    }
                }
            }
        }


        // The hôtels block starts after one blank row: with three salariés lineHotel is 8, which
        // is grid index 7, the startLineHotel computed by buildDesignRequests.
        int lineHotel = lineSalarie + 1;

        ValueRange vrHotelLibel = cell("Planning!A" + lineHotel, "Hôtels");
        datas.add(vrHotelLibel);

        // nbLineHotel ends as the largest number of hotels starting on a single day; it sets the
        // block height and thus where the intervention header lands.
        int nbLineHotel = 0;

        Map<LocalDate, List<PlanningHotelDTO>> mapHotels = createMapDateListeHotels(dto.getIntervalle(), dto.getListePlanningsHotels());

        // mapHotels is a HashMap, so days arrive in no fixed order; each day writes only into its
        // own column, so the order does not change the result. Within a day, hotels stack downward
        // from lineHotel in list order: with three salariés, two hotels on the third day go to D8
        // and D9.
        for (Map.Entry<LocalDate, List<PlanningHotelDTO>> entryHotel : mapHotels.entrySet()) {
            int tmpLineHotel = lineHotel;
            if (null == entryHotel.getValue() || entryHotel.getValue().isEmpty()) continue;

            // The count is taken before the column check, so a day beyond the fifth still raises
            // the block height even though its hotels are not written.
            if (nbLineHotel < entryHotel.getValue().size()) nbLineHotel = entryHotel.getValue().size();
            if (null == mapColParDate.get(entryHotel.getKey())) continue;

            for (PlanningHotelDTO hotel : entryHotel.getValue()) {
                String range = "Planning!" + mapColParDate.get(entryHotel.getKey()) + tmpLineHotel;
                tmpLineHotel++;
                ValueRange vrHotel = cell(range, PrileriaUtil.extractAdresseCompleteFromHotelForPlanningExcel(hotel));
                datas.add(vrHotel);
            }
        }


        // Datas de l'intervention
        int numLineHeaderInter = lineHotel + nbLineHotel + 1;

        // titres des colonnes
        int numLineInter = numLineHeaderInter + 1; // debut fill cells

        // The intervention header goes one blank row below the hôtels block: with three salariés
        // and at most two hotels per day, hotels use rows 8 and 9, row 10 stays blank, the header
        // fills A11:D11 and the first débarras goes on row 12.
        List<String> headersInter = buildInterHeader();
        ValueRange vrHeaderInter = row("Planning!A" + numLineHeaderInter + ":D" + numLineHeaderInter, headersInter);
        datas.add(vrHeaderInter);

        // Chargement des débarras par ordre de départ.

        List<PlanningDebarrasDTO> listeDebarrasUniquesSorted = new ArrayList<>(); // Traitement de la liste pour avoir une liste de débarras uniques

        // Deduplication: a débarras with a null fkDevis is always kept; otherwise only the first
        // one per fkDevis, in input order, is kept. contains is a linear scan, so the cost grows
        // with the square of the list size.
        List<Integer> listeIdDebarrasAlreadyAdded = new ArrayList<>();

        for (PlanningDebarrasDTO debarras : dto.getListePlanningsDebarras()) {
            if (null == debarras.getFkDevis()) {
                listeDebarrasUniquesSorted.add(debarras);
            } else if (!listeIdDebarrasAlreadyAdded.contains(debarras.getFkDevis())) {
                listeDebarrasUniquesSorted.add(debarras);
                listeIdDebarrasAlreadyAdded.add(debarras.getFkDevis());
            }
        }

        // Sort sur les debarras
        Collections.sort(listeDebarrasUniquesSorted, (d1, d2) -> d1.getDebut().compareTo(d2.getDebut()));

        // The kept list has been sorted by debut ascending; Collections.sort is stable, so equal
        // starts keep their input order. Each débarras fills columns A to D of one row, and the D
        // text is displayed across the cells merged from D to F by the design batch.
        for (PlanningDebarrasDTO debarrasUnique : listeDebarrasUniquesSorted) {
            ValueRange vrInterCpVol = cell("Planning!A" + numLineInter, debarrasUnique.getCodePostal() + " - " + String.valueOf(debarrasUnique.getVolume()) + " m³");
            // Column B shows the start date in the French date format followed by the start time,
            // both produced by PrileriaDateUtils.
            ValueRange vrInterDebut = cell("Planning!B" + numLineInter, PrileriaDateUtils.localDateToDateStringFormatFr(debarrasUnique.getDebut().toLocalDate()) + " " + PrileriaDateUtils.localTimeToString(debarrasUnique.getDebut().toLocalTime()));
            ValueRange vrInterClient = cell("Planning!C" + numLineInter, PrileriaUtil.extractIdentiteFromDebarras(debarrasUnique));
            ValueRange vrInterInfos = cell("Planning!D" + numLineInter, extractAdresseEtInfosFromPlanningDebarras(dto, debarrasUnique));

            datas.add(vrInterCpVol);
            datas.add(vrInterDebut);
            datas.add(vrInterClient);
            datas.add(vrInterInfos);
            numLineInter++;
        }

        // Every ValueRange names its own cell or row, so the list can be sent as one values
        // batchUpdate.
        return datas;
    }


    /**
     * Construction des reqêtes de mise en page
     */
    private static List<Request> buildDesignRequests(SheetInfo sheetInfo, PlanningExportDTO dto) {

        logger.debug("Création des requêtes de mise en forme de la page");

        // The salarié count drives the block rows here; it must match the number of rows
        // buildDataRequests writes from the same list.
        Integer nbSalaries = dto.getListeSalaries().size();

        List<Request> listeRequest = new ArrayList<>();

        // BOLD (width 2) outlines each block and NORM (width 1) draws inner lines. A later
        // UpdateBorders request overwrites any edge that an earlier one set, so the order of the
        // adds decides which width wins where two blocks touch.
        final Border BOLD = new Border().setStyle("SOLID").setWidth(2);
        final Border NORM = new Border().setStyle("SOLID").setWidth(1);


// Entete
        GridRange headerWeek = range(sheetInfo.sheetId, 0, 1, 0, 6); // row 0 (ligne 1), colonnes A à F

        // headerWeek is row index 0 over columns 0 to 5, that is A1:F1, merged into one cell that
        // displays the title written to A1.
        Request requestMergeFirstCell = new Request().setMergeCells(
                new MergeCellsRequest()
                        .setRange(headerWeek)
                        .setMergeType("MERGE_ALL")
        );

        Request requestBordersFirstCell = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(headerWeek)
                        .setTop(BOLD)
                        .setBottom(BOLD)
                        .setLeft(BOLD)
                        .setRight(BOLD)
        );

        // Only the format properties named in the fields mask are written to the cells; anything
        // outside the mask is left as it was.
        Request requestCenterFirstCell = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(headerWeek)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat()
                                        .setHorizontalAlignment("CENTER")
                                        .setVerticalAlignment("MIDDLE")
                                        .setTextFormat(new TextFormat().setBold(true).setFontSize(16))
                        ))
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)")
        );

        // The merge is added before the borders and the format so that they apply to the merged
        // cell.
        listeRequest.add(requestMergeFirstCell);
        listeRequest.add(requestBordersFirstCell);
        listeRequest.add(requestCenterFirstCell);

        // Jours
        GridRange headerDays = range(sheetInfo.getSheetId(), 2, 3, 1, 6); // la colonne A reste vide, les jours sont en colonnes B à F

        // headerDays is B3:F3 (row index 2, columns 1 to 5); A3 stays unformatted.
        Request requestDateCenter = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(headerDays)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat()
                                        .setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(true))
                        ))
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)")
        );

        Request requestDateBorders = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(headerDays)
                        .setTop(BOLD).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
                        .setInnerHorizontal(NORM).setInnerVertical(NORM)
        );

        listeRequest.add(requestDateCenter);
        listeRequest.add(requestDateBorders);


// colonne A : salariés (et case d'angle)
        GridRange firstSalarieNom = range(sheetInfo.getSheetId(), 3, 4, 0, 1);
        // The first salarié row (index 3, one-based row 4) is styled on its own so its top edge is
        // bold, closing the day header, while its bottom edge is normal; its name cell is not
        // bold, its day cells are.
        GridRange firstSalarieJours = range(sheetInfo.getSheetId(), 3, 4, 1, 6);

        Request requestFirstSalarieNomBorders = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(firstSalarieNom)
                        .setTop(BOLD).setBottom(NORM).setLeft(BOLD).setRight(BOLD)
        );

        Request requestFirstSalarieNomCenter = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(firstSalarieNom)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(false)))
                        )
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)"));

        Request requestFirstSalarieJoursBorders = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(firstSalarieJours)
                        .setTop(BOLD).setBottom(NORM).setLeft(BOLD).setRight(BOLD)
                        .setInnerHorizontal(NORM).setInnerVertical(NORM)
        );

        Request requestFirstSalarieJoursCenter = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(firstSalarieJours)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(true)))
                        )
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)"));

        listeRequest.add(requestFirstSalarieNomBorders);
        listeRequest.add(requestFirstSalarieNomCenter);
        listeRequest.add(requestFirstSalarieJoursBorders);
        listeRequest.add(requestFirstSalarieJoursCenter);


        // ---------- SALARIÉS suivants ----------
        int startRowSalarie = 4;
        // The first salarié sits at index 3, so the last one sits at n + 2. The middle block spans
        // indexes 4 to n + 1; Math.max keeps the end from falling below the start, so with one or
        // two salariés the range is empty. With five salariés the middle block covers indexes 4 to
        // 6 and the last row is 7.
        int lastRowSalarieMinus = nbSalaries + startRowSalarie - 2;
        GridRange salariesNom = range(sheetInfo.getSheetId(), startRowSalarie, Math.max(startRowSalarie, lastRowSalarieMinus), 0, 1);
        GridRange salariesJours = range(sheetInfo.getSheetId(), startRowSalarie, Math.max(startRowSalarie, lastRowSalarieMinus), 1, 6);

        Request requestSalarieNomBorders = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(salariesNom)
                        .setTop(NORM).setBottom(NORM).setLeft(BOLD).setRight(BOLD)
                        .setInnerHorizontal(NORM)
        );

        Request requestSalarieNomCenter = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(salariesNom)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(false)))
                        )
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)")
        );

        Request requestSalarieJoursBorders = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(salariesJours)
                        .setTop(NORM).setBottom(NORM).setLeft(BOLD).setRight(BOLD)
                        .setInnerHorizontal(NORM).setInnerVertical(NORM)
        );

        Request requestSalarieJoursCenter = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(salariesJours)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(false)))
                        )
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)")
        );

        listeRequest.add(requestSalarieNomBorders);
        listeRequest.add(requestSalarieNomCenter);
        listeRequest.add(requestSalarieJoursBorders);
        listeRequest.add(requestSalarieJoursCenter);

        // ---------- dernière ligne salariés ----------

        int rowLastSalarie = lastRowSalarieMinus;
        // The last salarié row gets a bold bottom edge closing the block; with a single salarié it
        // is the same row as the first, and these requests, coming later, set its final borders.
        GridRange lastSalariesNom = range(sheetInfo.getSheetId(), rowLastSalarie, rowLastSalarie + 1, 0, 1);
        GridRange lastSalariesJours = range(sheetInfo.getSheetId(), rowLastSalarie, rowLastSalarie + 1, 1, 6);

        Request requestLastSalarieNomBorders = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(lastSalariesNom)
                        .setTop(NORM).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
        );

        Request requestLastSalarieNomCenter = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(lastSalariesNom)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(false)))
                        )
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)")
        );

        Request requestLastSalarieJoursBorders = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(lastSalariesJours)
                        .setTop(NORM).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
                        .setInnerHorizontal(NORM).setInnerVertical(NORM)
        );

        Request requestLastSalarieJoursCenter = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(lastSalariesJours)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(false)))
                        )
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)")
        );

        listeRequest.add(requestLastSalarieNomBorders);
        listeRequest.add(requestLastSalarieNomCenter);
        listeRequest.add(requestLastSalarieJoursBorders);
        listeRequest.add(requestLastSalarieJoursCenter);


        // ---------- HÔTELS (1 bloc de n lignes + 1 de colonne) ----------

        Map<LocalDate, Integer> mapNbHotelParDate = new HashMap<>();

        // startLineHotel is n + 4 (index n + 3 stays blank), matching the one-based row n + 5 used
        // by buildDataRequests for the "Hôtels" label.
        int startLineHotel = rowLastSalarie + 2;
        int maxHotel = 0;

        // Counts hotels per start date over the whole list, not only the interval days; maxHotel
        // is the largest per-day count. The value side counts only interval days, so both heights
        // agree when every hotel starts inside the interval.
        for (PlanningHotelDTO hotel : dto.getListePlanningsHotels()) {
            if (null == mapNbHotelParDate.get(hotel.getDebut().toLocalDate())) {
                mapNbHotelParDate.put(hotel.getDebut().toLocalDate(), 0);
            }
            // A date seen for the first time is set to 0 just above, so this increment gives 1 for
            // the first hotel of a day, 2 for the second, and so on.
            mapNbHotelParDate.put(hotel.getDebut().toLocalDate(), mapNbHotelParDate.get(hotel.getDebut().toLocalDate()) + 1);
            // Nombre maximal d'hôtels sur une même date
            if (maxHotel < mapNbHotelParDate.get(hotel.getDebut().toLocalDate())) {
                maxHotel = mapNbHotelParDate.get(hotel.getDebut().toLocalDate());
            }
        }

        // hotelFirst is column A over maxHotel rows and hotelJours is B to F over the same rows;
        // with no hotels both ranges are empty (start equals end).
        GridRange hotelFirst = range(sheetInfo.getSheetId(), startLineHotel, startLineHotel + maxHotel, 0, 1);
        GridRange hotelJours = range(sheetInfo.getSheetId(), startLineHotel, startLineHotel + maxHotel, 1, 6);

        // Column A is merged over the block only when it spans two or more rows, so the "Hôtels"
        // label written to its top cell fills the whole block.
        if (maxHotel > 1) {
            Request requestMergeHotelFirst = new Request().setMergeCells(
                    new MergeCellsRequest()
                            .setRange(hotelFirst)
                            .setMergeType("MERGE_ALL")
            );
            listeRequest.add(requestMergeHotelFirst);
        }

        Request requestBordersHotelFirst = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(hotelFirst)
                        .setTop(BOLD).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
        );
        Request requestCenterHotelFirst = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(hotelFirst)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setVerticalAlignment("MIDDLE")
                                        .setTextFormat(new TextFormat().setBold(true))))
                        .setFields("userEnteredFormat(horizontalAlignment,verticalAlignment,textFormat)")
        );

        Request requestBordersHotelJours = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(hotelJours)
                        .setTop(BOLD).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
                        .setInnerHorizontal(NORM).setInnerVertical(NORM)
        );
        // Day cells wrap and align to the top so multi-line hotel addresses show in full.
        Request requestCenterHotelJours = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(hotelJours)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setVerticalAlignment("TOP")
                                        .setWrapStrategy("WRAP")
                                        .setTextFormat(new TextFormat().setBold(false))))
                        .setFields("userEnteredFormat(horizontalAlignment,verticalAlignment,wrapStrategy,textFormat)")
        );

        listeRequest.add(requestBordersHotelFirst);
        listeRequest.add(requestCenterHotelFirst);
        listeRequest.add(requestBordersHotelJours);
        listeRequest.add(requestCenterHotelJours);

        // Chargement des débarras par ordre de départ.

        List<PlanningDebarrasDTO> listeDebarrasUniquesSorted = new ArrayList<>(); // Traitement de la liste pour avoir une liste de débarras uniques

        // Repeats the deduplication from buildDataRequests; only the resulting count is used here,
        // so no sort is needed, but the rule must stay identical to that one or the formatted rows
        // will not match the written ones.
        List<Integer> listeIdDebarrasAlreadyAdded = new ArrayList<>();

        for (PlanningDebarrasDTO debarras : dto.getListePlanningsDebarras()) {
            if (null == debarras.getFkDevis()) {
                listeDebarrasUniquesSorted.add(debarras);
            } else if (!listeIdDebarrasAlreadyAdded.contains(debarras.getFkDevis())) {
                listeDebarrasUniquesSorted.add(debarras);
                listeIdDebarrasAlreadyAdded.add(debarras.getFkDevis());
            }
        }


        // ---------- LIGNE D'EN-TÊTE INTERVENTION ----------
        int numLineHeaderInter = startLineHotel + maxHotel + 1;
        // numLineHeaderInter is startLineHotel + maxHotel + 1, leaving one blank row after the
        // hôtels block; with three salariés and two hotels it is 7 + 2 + 1 = 10, one-based row 11,
        // the same row buildDataRequests writes the header to.
        int nbLineInter = listeDebarrasUniquesSorted.size();

        // Columns A to C hold three separate header cells divided by bold inner lines; D to F are
        // merged for the fourth title, which buildDataRequests writes into D.
        GridRange gridHeaderCpDebutClient = range(sheetInfo.getSheetId(), numLineHeaderInter, numLineHeaderInter + 1, 0, 3);
        GridRange gridHeaderAdresseInfos = range(sheetInfo.getSheetId(), numLineHeaderInter, numLineHeaderInter + 1, 3, 6);

        Request requestBordersHeaderCpDebutClient = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(gridHeaderCpDebutClient)
                        .setTop(BOLD).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
                        .setInnerVertical(BOLD)
        );
        Request requestCenterHeaderCpDebutClient = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(gridHeaderCpDebutClient)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(true))))
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)")
        );

        Request requestMergeHeaderAdresseInfos = new Request().setMergeCells(
                new MergeCellsRequest()
                        .setRange(gridHeaderAdresseInfos)
                        .setMergeType("MERGE_ALL")
        );
        Request requestBordersHeaderAdresseInfos = new Request().setUpdateBorders(
                new UpdateBordersRequest()
                        .setRange(gridHeaderAdresseInfos)
                        .setTop(BOLD).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
        );
        Request requestCenterHeaderAdresseInfos = new Request().setRepeatCell(
                new RepeatCellRequest()
                        .setRange(gridHeaderAdresseInfos)
                        .setCell(new CellData().setUserEnteredFormat(
                                new CellFormat().setHorizontalAlignment("CENTER")
                                        .setTextFormat(new TextFormat().setBold(true))))
                        .setFields("userEnteredFormat(horizontalAlignment,textFormat)")
        );

        listeRequest.add(requestBordersHeaderCpDebutClient);
        listeRequest.add(requestCenterHeaderCpDebutClient);
        listeRequest.add(requestMergeHeaderAdresseInfos);
        listeRequest.add(requestBordersHeaderAdresseInfos);
        listeRequest.add(requestCenterHeaderAdresseInfos);


        // ---------- LIGNES DES INTERVENTIONS ----------
        // Colonnes A à C : code postal - volume, début et client
        // Colonnes D à F fusionnées : adresse et informations

        int numLineInter = numLineHeaderInter + 1;
        // Iterates from numLineHeaderInter + 1 to numLineHeaderInter + nbLineInter inclusive, one
        // row per kept débarras; with no débarras the loop body never runs.
        for (int i = numLineInter; i <= nbLineInter + numLineHeaderInter; i++) {

            GridRange gridContentCpDebutClient = range(sheetInfo.getSheetId(), i, i + 1, 0, 3);
            GridRange gridContentAdresseInfos = range(sheetInfo.getSheetId(), i, i + 1, 3, 6);

            Request requestBordersContentCpDebutClient = new Request().setUpdateBorders(
                    new UpdateBordersRequest()
                            .setRange(gridContentCpDebutClient)
                            .setTop(BOLD).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
                            .setInnerVertical(BOLD)
            );
            Request requestCenterContentCpDebutClient = new Request().setRepeatCell(
                    new RepeatCellRequest()
                            .setRange(gridContentCpDebutClient)
                            .setCell(new CellData().setUserEnteredFormat(
                                    new CellFormat().setHorizontalAlignment("CENTER")
                                            .setVerticalAlignment("MIDDLE")
                                            .setWrapStrategy("WRAP")
                                            .setTextFormat(new TextFormat().setBold(false))))
                            .setFields("userEnteredFormat(horizontalAlignment,verticalAlignment,wrapStrategy,textFormat)")
            );

            // D to F are merged on every row so the address text written to D gets the full width.
            Request requestMergeContentAdresseInfos = new Request().setMergeCells(
                    new MergeCellsRequest()
                            .setRange(gridContentAdresseInfos)
                            .setMergeType("MERGE_ALL")
            );
            Request requestBordersContentAdresseInfos = new Request().setUpdateBorders(
                    new UpdateBordersRequest()
                            .setRange(gridContentAdresseInfos)
                            .setTop(BOLD).setBottom(BOLD).setLeft(BOLD).setRight(BOLD)
            );
            // Left and top alignment with wrapping, since the address text contains line breaks.
            Request requestCenterContentAdresseInfos = new Request().setRepeatCell(
                    new RepeatCellRequest()
                            .setRange(gridContentAdresseInfos)
                            .setCell(new CellData().setUserEnteredFormat(
                                    new CellFormat().setHorizontalAlignment("LEFT")
                                            .setVerticalAlignment("TOP")
                                            .setWrapStrategy("WRAP")
                                            .setTextFormat(new TextFormat().setBold(false))))
                            .setFields("userEnteredFormat(horizontalAlignment,verticalAlignment,wrapStrategy,textFormat)")
            );

            listeRequest.add(requestBordersContentCpDebutClient);
            listeRequest.add(requestCenterContentCpDebutClient);
            listeRequest.add(requestMergeContentAdresseInfos);
            listeRequest.add(requestBordersContentAdresseInfos);
            listeRequest.add(requestCenterContentAdresseInfos);
        }

        // Définir une largeur de 145 px pour la colonne A
        Request widthColumnA = new Request().setUpdateDimensionProperties(
                new UpdateDimensionPropertiesRequest()
                        .setRange(new DimensionRange()
                                .setSheetId(sheetInfo.getSheetId())
                                .setDimension("COLUMNS")
                                .setStartIndex(0)
                                .setEndIndex(1))
                        .setProperties(new DimensionProperties().setPixelSize(145))
                        .setFields("pixelSize")
        );

        // Définir une largeur de 150 px pour la colonne B > F
        Request widthColumnsBF = new Request().setUpdateDimensionProperties(
                new UpdateDimensionPropertiesRequest()
                        .setRange(new DimensionRange()
                                .setSheetId(sheetInfo.getSheetId())
                                .setDimension("COLUMNS")
                                .setStartIndex(1)
                                .setEndIndex(6))
                        .setProperties(new DimensionProperties().setPixelSize(150))
                        .setFields("pixelSize")
        );

        // Hauteur de la ligne 1 (index 0)
        Request heightRow1 = new Request()
                .setUpdateDimensionProperties(new UpdateDimensionPropertiesRequest()
                        .setRange(new DimensionRange()
                                .setSheetId(sheetInfo.getSheetId())
                                .setDimension("ROWS")
                                .setStartIndex(0)
                                .setEndIndex(1))
                        .setProperties(new DimensionProperties().setPixelSize(35))
                        .setFields("pixelSize"));

        // Row 1 is raised to 35 px for the 16-point title, column A set to 145 px and columns B to
        // F to 150 px; these requests do not depend on the others, so they go last.
        listeRequest.add(heightRow1);
        // Largeurs de colonnes
        listeRequest.add(widthColumnA);   // Colonne A
        listeRequest.add(widthColumnsBF); // Colonnes B à F

        return listeRequest;
    }

    // ---------------------- Utilitaires Sheets ----------------------

    private static GridRange range(int sheetId,
                                   int startRow, int endRowExcl,
                                   int startCol, int endColExcl) {
        // Indexes are zero-based and both ends are exclusive: range(id, 0, 1, 0, 6) is A1:F1 and
        // range(id, 2, 3, 1, 6) is B3:F3.
        return new GridRange()
                .setSheetId(sheetId)
                .setStartRowIndex(startRow)
                .setEndRowIndex(endRowExcl)
                .setStartColumnIndex(startCol)
                .setEndColumnIndex(endColExcl);
    }

    /**
     * Wraps one value as a 1 by 1 grid; List.of rejects null, so a null value throws
     * NullPointerException while the batch is being built.
     */
    private static ValueRange cell(String a1Notation, Object value) {
        return new ValueRange()
                .setRange(a1Notation)
                .setValues(List.of(List.of(value)));
    }

    /**
     * The strings are copied into an ArrayList<Object> because setValues takes List<List<Object>>
     * and a List<String> is not a List<Object>; the values fill one row from the left of the
     * range.
     */
    private static ValueRange row(String a1Range, List<String> values) {
        return new ValueRange()
                .setRange(a1Range)
                .setValues(List.of(new ArrayList<Object>(values)));
    }

    private static String formatJour(LocalDate date) {
        return DAY_FMT.format(date);
    }

    /**
     * Returns five labels for five consecutive days starting at the date of the given value, with
     * its time part ignored; Stream.toList gives an unmodifiable list.
     */
    private static List<String> buildWeekHeaders(LocalDateTime mondayStart) {
        LocalDate monday = mondayStart.toLocalDate();
        return IntStream.range(0, 5)
                .mapToObj(i -> formatJour(monday.plusDays(i)))
                .toList();
    }

    /**
     * Four titles for columns A to D; the fourth is displayed across the merged D:F header cell.
     */
    private static List<String> buildInterHeader() {
        return List.of(
                "Code postal - Volume",
                "Début",
                "Client",
                "Adresse et informations"
        );
    }

    /**
     * Carries the numeric sheet id used by GridRange and DimensionRange in the design batch, while
     * the values API addresses the sheet by its title instead.
     */
    private static class SheetInfo {
        private final int sheetId;

        SheetInfo(int sheetId) {
            this.sheetId = sheetId;
        }

        public int getSheetId() {
            return sheetId;
        }
    }

    /**
     * Construit le texte adresse + informations d'un débarras planifié
     */
    private static String extractAdresseEtInfosFromPlanningDebarras(PlanningExportDTO dto, PlanningDebarrasDTO debarras) {
        // Builds the D-column text: the address with every carriage return turned into a line
        // feed, then on new lines the débarras informations when not blank and the informations of
        // the matching devis when not blank. A null débarras gives an empty string.
        StringBuilder sbAdresseEtInfos = new StringBuilder();

        if (null != debarras) {
            sbAdresseEtInfos.append(PrileriaUtil.extractAdresseFromPlanningDebarras(debarras).replace("\r", "\n"));
            if (StringUtils.isNotBlank(debarras.getInformations())) {
                sbAdresseEtInfos.append("\n").append(debarras.getInformations().replace("\r", "\n"));
            }

            ComDebarrasDevisDTO debarrasDevisOfThisDebarrasPlannifie = null;


            if (null != dto.getListeDebarras() && !dto.getListeDebarras().isEmpty()) {
                for (ComDebarrasDevisDTO debarrasDevis : dto.getListeDebarras()) {
                    // The whole list is scanned without stopping, so when several devis share the
                    // id the last one wins; a débarras with a null fkDevis matches none.
                    if (debarrasDevis.getId().equals(debarras.getFkDevis())) {
                        debarrasDevisOfThisDebarrasPlannifie = debarrasDevis;
                    }
                }
            }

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
     * Création d'une map <Date - liste d'hôtels commençant à cette date>
     */
    private static Map<LocalDate, List<PlanningHotelDTO>> createMapDateListeHotels(IntervalleLocalDateTimeDTO intervalle, List<PlanningHotelDTO> hotels) {
        // Creates one entry per day from the interval start to its end, both included, each with a
        // list that may stay empty; a hotel is filed only under the day its debut falls on. Each
        // day scans every hotel, so the cost is days times hotels.
        Map<LocalDate, List<PlanningHotelDTO>> mapDateHotels = new HashMap<>();

        for (LocalDate dateTraitee = intervalle.getDebut().toLocalDate(); (dateTraitee.isBefore(intervalle.getFin().toLocalDate())
                || dateTraitee.isEqual(intervalle.getFin().toLocalDate())); dateTraitee = dateTraitee.plusDays(1L)) {

            if (null == mapDateHotels.get(dateTraitee)) mapDateHotels.put(dateTraitee, new ArrayList<>());

            for (PlanningHotelDTO hotel : hotels) {
                if (hotel.getDebut().toLocalDate().isEqual(dateTraitee)) {
                    mapDateHotels.get(dateTraitee).add(hotel);
                }
            }
        }

        return mapDateHotels;
    }

    /**
     * Création d'un map <Date - liste des absences de salariés en cette date>
     */
    private static Map<LocalDate, List<RHAbsencesDTO>> createMapAbsencesParDate(PlanningExportDTO dto) {
        // Returns an empty map when there are no absences; otherwise every interval day gets a
        // list, possibly empty.
        Map<LocalDate, List<RHAbsencesDTO>> mapSalarieConges = new HashMap<>();

        // Aucune absence
        if (null == dto.getListeAbsences() || dto.getListeAbsences().isEmpty()) {
            return mapSalarieConges;
        }

        for (LocalDate dateEnCours = dto.getIntervalle().getDebut().toLocalDate(); (dateEnCours.isBefore(dto.getIntervalle().getFin().toLocalDate())
                || dateEnCours.isEqual(dto.getIntervalle().getFin().toLocalDate())); dateEnCours = dateEnCours.plusDays(1L)) {

            mapSalarieConges.put(dateEnCours, new ArrayList<>());

            for (RHAbsencesDTO absence : dto.getListeAbsences()) {
                // The comparison is by day only and both bounds are inclusive: an absence from the
                // second day to the third is listed under both, whatever its times.
                if ((absence.getDateDebut().toLocalDate().isBefore(dateEnCours) || absence.getDateDebut().toLocalDate().isEqual(dateEnCours))
                        && (absence.getDateFin().toLocalDate().isAfter(dateEnCours) || absence.getDateFin().toLocalDate().isEqual(dateEnCours))) {
                    mapSalarieConges.get(dateEnCours).add(absence);
                }
            }

        }

        return mapSalarieConges;
    }

    // ---------------------- Feuille Planning ----------------------

    /**
     * Renomme la première feuille en "Planning" si nécessaire.
     */
    private static SheetInfo ensureSingleSheetNamedPlanning(Sheets sheets, String spreadsheetId) throws Exception {

        // The fields mask limits the response to the id and title of each sheet; only the first
        // sheet (index 0) is used, and any other sheet is left untouched.
        Spreadsheet ss = sheets.spreadsheets().get(spreadsheetId)
                .setFields("sheets(properties(sheetId,title))")
                .execute();

        SheetProperties p = ss.getSheets().get(0).getProperties();

        int sheetId = p.getSheetId();
        String title = p.getTitle();

        // The rename is sent at once, in its own batch, because the clear and the value writes
        // that follow address the sheet by the title "Planning".
        if (!"Planning".equals(title)) {
            Request rename = new Request().setUpdateSheetProperties(
                    new UpdateSheetPropertiesRequest()
                            .setProperties(new SheetProperties().setSheetId(sheetId).setTitle("Planning"))
                            .setFields("title")
            );
            sheets.spreadsheets()
                    .batchUpdate(spreadsheetId, new BatchUpdateSpreadsheetRequest().setRequests(List.of(rename)))
                    .execute();
            title = "Planning";
        }

        // The rename changes only the title, so the id read above is still valid for the GridRange
        // and DimensionRange requests.
        return new SheetInfo(sheetId);
    }
}
