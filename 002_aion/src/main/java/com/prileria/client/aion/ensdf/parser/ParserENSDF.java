package com.prileria.client.aion.ensdf.parser;

import com.prileria.client.aion.ensdf.datas.AbstractRecordENSDF;
import com.prileria.client.aion.ensdf.datas.AlphaRecordENSDF;
import com.prileria.client.aion.ensdf.datas.BetaRecordENSDF;
import com.prileria.client.aion.ensdf.datas.CommentRecordENSDF;
import com.prileria.client.aion.ensdf.datas.CrossReferenceRecordENSDF;
import com.prileria.client.aion.ensdf.datas.DelayedParticleRecordENSDF;
import com.prileria.client.aion.ensdf.datas.EcBetaPlusRecordENSDF;
import com.prileria.client.aion.ensdf.datas.EndRecordENSDF;
import com.prileria.client.aion.ensdf.datas.GammaRecordENSDF;
import com.prileria.client.aion.ensdf.datas.HistoryRecordENSDF;
import com.prileria.client.aion.ensdf.datas.IdentificationRecordENSDF;
import com.prileria.client.aion.ensdf.datas.IsotopeENSDF;
import com.prileria.client.aion.ensdf.datas.LevelRecordENSDF;
import com.prileria.client.aion.ensdf.datas.NormalizationRecordENSDF;
import com.prileria.client.aion.ensdf.datas.ParentRecordENSDF;
import com.prileria.client.aion.ensdf.datas.ParsedENSDF;
import com.prileria.client.aion.ensdf.datas.ProductionNormalizationRecordENSDF;
import com.prileria.client.aion.ensdf.datas.QValueRecordENSDF;
import com.prileria.client.aion.ensdf.datas.RecordTypeENSDF;
import com.prileria.client.aion.ensdf.datas.ReferenceRecordENSDF;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * ENSDF multi-isotope parser (single responsibility: syntax/column -> model).
 * <p>
 * Строит иерархию: FILE -> IsotopeENSDF (каждый датасет) -> записи P/N/L/G/B/A/E/D/... -> комментарии (C/D/T).
 */
public class ParserENSDF {

    /**
     * All column positions used in this class assume lines of exactly this length; normalizeLine
     * pads or truncates to it.
     */
    public static final int ENSDF_LINE_LENGTH = 80;

    /**
     * Рекурсивно парсит каталог ENSDF (все регулярные файлы в нем и подкаталогах).
     *
     * @param rootDir путь к корню поиска ENSDF-файлов
     * @return агрегированный результат с изотопными датасетами и списком нераспознанных строк
     * @throws IOException при ошибке чтения каталога или файлов
     */
    public ParsedENSDF parseDirectory(Path rootDir) throws IOException {
        // Null is rejected up front so the error names the argument instead of failing inside
        // Files.walk.
        Objects.requireNonNull(rootDir, "rootDir");

        final List<IsotopeENSDF> allDataSets = new ArrayList<>();
        final List<String> unparsed = new ArrayList<>();

        // The walk stream is closed by try-with-resources. Collecting the paths first means every
        // directory is read before any file is parsed.
        try (Stream<Path> paths = Files.walk(rootDir)) {
            final List<Path> files = paths.filter(path -> Files.isRegularFile(path)).collect(Collectors.toList());

            // Files are handled in the order Files.walk returns them, and results are appended in
            // that order. An IOException from any single file aborts the whole directory parse,
            // and nothing collected so far is returned.
            for (Path file : files) {
                final ParsedENSDF perFile = parseFile(file);
                allDataSets.addAll(perFile.getDataSets());
                unparsed.addAll(perFile.getUnparsedLines());
            }
        }

        return new ParsedENSDF(allDataSets, unparsed);
    }

    /**
     * Парсит один ENSDF-файл в список изотопных датасетов.
     *
     * @param file путь к ENSDF-файлу
     * @return агрегированный результат для одного файла
     * @throws IOException при ошибке чтения файла
     */
    public ParsedENSDF parseFile(Path file) throws IOException {
        // Decoding as US-ASCII makes Files.readAllLines throw on any byte above 127, so one such
        // byte fails this whole file, and in parseDirectory it fails the whole walk.
        final List<String> lines = Files.readAllLines(file, StandardCharsets.US_ASCII);

        final List<IsotopeENSDF> dataSets = new ArrayList<>();
        final List<String> unparsed = new ArrayList<>();

        IsotopeENSDF current = null;
        AbstractRecordENSDF lastRecord = null;
        AbstractRecordENSDF lastDataRecord = null;
        LevelRecordENSDF currentLevel = null;

        // Line numbers are 1-based and count every physical line, blank ones included, so they
        // match positions in the file.
        int lineNumber = 0;
        for (String originalLine : lines) {
            lineNumber++;

            final String line = normalizeLine(originalLine);

            // --- End of block ---
            if (isEndLine(line)) {
                if (current != null) {
                    // An end record is kept only when a dataset is open. Consecutive blank lines,
                    // or a blank line at the start of the file, are dropped silently.
                    current.getEndRecords().add(new EndRecordENSDF(file, lineNumber, line));
                }
                currentLevel = null;
                lastRecord = null;
                lastDataRecord = null;
                // Setting current to null alone is not enough. The level and last records are
                // cleared too, so nothing from the closed dataset can receive later transitions,
                // comments or continuations.
                current = null; // next record starts a new dataset
                continue;
            }

            // --- Continuations (col6 neither blank nor '1') ---
            final char c6 = charAt(line, 6);
            // Any character other than blank or '1' in column 6 marks a continuation, including
            // digits, letters and tabs. The line is attached to lastRecord before any type
            // detection, so comment continuations also join the record just before them, which may
            // itself be a comment.
            final boolean isContinuation = (c6 != ' ' && c6 != '1');
            if (isContinuation) {
                if (lastRecord == null) {
                    unparsed.add("Orphan continuation (no previous record) in " + file + ":" + lineNumber + " -> " + line);
                } else {
                    // lastRecord moves only when a record is created. If an UNKNOWN line comes in
                    // between, the continuation still attaches to the last recognised record, not
                    // to the unknown line.
                    lastRecord.addContinuation(line);
                }
                continue;
            }

            // --- Determine record type ---
            final RecordTypeENSDF guessedType = guessRecordType(line);

            AbstractRecordENSDF created = null;

            switch (guessedType) {
                case ID: {
                    final IdentificationRecordENSDF id = parseIdentificationRecord(file, lineNumber, line);
                    // Start of the new dataset
                    current = new IsotopeENSDF(id);
                    dataSets.add(current);
                    // The ID becomes lastRecord through created, so continuation lines directly
                    // after it attach to the identification record.
                    created = id;
                    // A new dataset must not inherit the level or data record of the one before.
                    // Comments straight after an ID therefore become GENERAL, and transitions go
                    // to the unplaced lists until an L record appears.
                    currentLevel = null;
                    lastDataRecord = null;
                    break;
                }
                case HISTORY: {
                    // Records that come before any ID line, or right after a blank line, are
                    // collected into a dataset with a null identification. That dataset is added
                    // once and then receives every record up to the next blank line. Every case
                    // below repeats this step.
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final HistoryRecordENSDF h = parseHistoryRecord(file, lineNumber, line);
                    current.getHistoryRecords().add(h);
                    created = h;
                    break;
                }
                case QVALUE: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final QValueRecordENSDF q = parseQValueRecord(file, lineNumber, line);
                    current.getqValues().add(q);
                    created = q;
                    lastDataRecord = q;
                    break;
                }
                case CROSS_REFERENCE: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final CrossReferenceRecordENSDF x = parseCrossReferenceRecord(file, lineNumber, line);
                    current.getCrossReferences().add(x);
                    created = x;
                    break;
                }
                case COMMENT: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    // Treat as record comment (or footnote) if lastDataRecord != null and col8 names a record type; else general.
                    final CommentRecordENSDF.Kind kind = determineCommentKind(line, lastDataRecord);
                    final CommentRecordENSDF c = parseCommentRecord(file, lineNumber, line, kind);

                    attachComment(current, lastDataRecord, c);
                    created = c;
                    break;
                }
                case PARENT: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final ParentRecordENSDF p = parseParentRecord(file, lineNumber, line);
                    current.getParents().add(p);
                    created = p;
                    lastDataRecord = p;
                    break;
                }
                case NORMALIZATION: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final NormalizationRecordENSDF n = parseNormalizationRecord(file, lineNumber, line);
                    current.getNormalizations().add(n);
                    created = n;
                    lastDataRecord = n;
                    break;
                }
                case PROD_NORMALIZATION: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final ProductionNormalizationRecordENSDF pn = parseProductionNormalizationRecord(file, lineNumber, line);
                    current.getProductionNormalizations().add(pn);
                    created = pn;
                    lastDataRecord = pn;
                    break;
                }
                case LEVEL: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final LevelRecordENSDF l = parseLevelRecord(file, lineNumber, line);
                    current.getLevels().add(l);
                    currentLevel = l;
                    created = l;
                    lastDataRecord = l;
                    break;
                }
                case GAMMA: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final GammaRecordENSDF g = parseGammaRecord(file, lineNumber, line);
                    // A transition belongs to the most recent L record in the same dataset. Before
                    // the first L record, or after ID or END reset currentLevel, it goes to the
                    // dataset's unplaced list. The same rule applies to the beta, EC, alpha and
                    // particle cases below.
                    if (currentLevel != null) {
                        currentLevel.getGammas().add(g);
                    } else {
                        current.getUnplacedGammas().add(g);
                    }
                    created = g;
                    lastDataRecord = g;
                    break;
                }
                case BETA: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final BetaRecordENSDF b = parseBetaRecord(file, lineNumber, line);
                    if (currentLevel != null) {
                        currentLevel.getBetas().add(b);
                    } else {
                        current.getUnplacedBetas().add(b);
                    }
                    created = b;
                    lastDataRecord = b;
                    break;
                }
                case EC_BETA_PLUS: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final EcBetaPlusRecordENSDF e = parseEcBetaPlusRecord(file, lineNumber, line);
                    if (currentLevel != null) {
                        currentLevel.getEcBetas().add(e);
                    } else {
                        current.getUnplacedEcBetas().add(e);
                    }
                    created = e;
                    lastDataRecord = e;
                    break;
                }
                case ALPHA: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final AlphaRecordENSDF a = parseAlphaRecord(file, lineNumber, line);
                    if (currentLevel != null) {
                        currentLevel.getAlphas().add(a);
                    } else {
                        current.getUnplacedAlphas().add(a);
                    }
                    created = a;
                    lastDataRecord = a;
                    break;
                }
                case PARTICLE: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final DelayedParticleRecordENSDF dp = parseDelayedParticleRecord(file, lineNumber, line);
                    if (currentLevel != null) {
                        currentLevel.getDelayedParticles().add(dp);
                    } else {
                        current.getUnplacedDelayedParticles().add(dp);
                    }
                    created = dp;
                    lastDataRecord = dp;
                    break;
                }
                case REFERENCE: {
                    if (current == null) {
                        current = new IsotopeENSDF(null);
                        dataSets.add(current);
                    }

                    final ReferenceRecordENSDF r = parseReferenceRecord(file, lineNumber, line);
                    current.getReferences().add(r);
                    created = r;
                    break;
                }

                case END:
                    break;

                case UNKNOWN:
                default:
                    // Unrecognised lines are only reported. created stays null, so lastRecord,
                    // lastDataRecord and currentLevel keep pointing at the last recognised
                    // records.
                    unparsed.add(file + ":" + lineNumber + " -> " + line);
                    break;
            }

            // Every recognised record, comments included, becomes the target of the continuation
            // lines that follow.
            if (created != null) {
                lastRecord = created;
            }
        }

        return new ParsedENSDF(dataSets, unparsed);
    }

    // =========================================================================
    // Normalization and helpers
    // =========================================================================

    /**
     * Приводит строку к канонической длине ENSDF (80 символов).
     *
     * @param line исходная строка
     * @return строка длиной ровно 80 символов, либо пустая строка для null
     */
    private static String normalizeLine(String line) {
        // A null line becomes "", and isEndLine treats "" as blank. Callers only ever receive a
        // padded 80-character line or an empty one.
        if (line == null) {
            return "";
        }
        if (line.length() == ENSDF_LINE_LENGTH) {
            return line;
        }
        // Characters after column 80 are dropped, so nothing beyond that column can reach any
        // record.
        if (line.length() > ENSDF_LINE_LENGTH) {
            return line.substring(0, ENSDF_LINE_LENGTH);
        }
        final StringBuilder sb = new StringBuilder(ENSDF_LINE_LENGTH);
        sb.append(line);
        // Padding with blanks keeps every fixed-column slice below in range. It also means a short
        // line reads as blank in the columns it lacks; for example, a 5-character line has a blank
        // column 6 and is not a continuation.
        while (sb.length() < ENSDF_LINE_LENGTH) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Возвращает символ по 1-based колонке ENSDF.
     *
     * @param line          нормализованная строка записи
     * @param column1Based  номер колонки (1..80)
     * @return символ колонки или пробел, если индекс вне диапазона
     */
    private static char charAt(String line, int column1Based) {
        // Columns are 1-based, so column 1 maps to index 0. Column 0 or below, or anything past
        // the line's end, yields a blank instead of throwing.
        final int idx = column1Based - 1;
        if (idx < 0 || idx >= line.length()) {
            return ' ';
        }
        return line.charAt(idx);
    }

    /**
     * Возвращает срез строки по 1-based диапазону колонок ENSDF.
     *
     * @param line                  нормализованная строка записи
     * @param fromColInclusive      начальная колонка (включительно)
     * @param toColInclusive        конечная колонка (включительно)
     * @return подстрока, либо пустая строка при выходе за границы
     */
    private static String slice(String line, int fromColInclusive, int toColInclusive) {
        final int start = fromColInclusive - 1;
        // The end column is inclusive, and substring's end is exclusive, so toColInclusive is used
        // as is. For example, slice(line, 10, 39) is substring(9, 39), which is 30 characters.
        final int end = Math.min(toColInclusive, line.length());
        // A start past the end of the line gives "". For lines padded to 80 characters every slice
        // in this class stays in range.
        if (start >= line.length()) {
            return "";
        }
        return line.substring(start, end);
    }

    /**
     * Проверяет строку на "пустоту" с учетом null и пробельных символов.
     *
     * @param s строка для проверки
     * @return {@code true}, если строка null или содержит только пробелы
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Определяет, является ли строка маркером конца блока ENSDF.
     *
     * @param line нормализованная строка записи
     * @return {@code true}, если строка полностью пустая
     */
    private static boolean isEndLine(String line) {
        // trim() removes every character up to ' ', so a line made only of tabs or control
        // characters also counts as an end line.
        return line.trim().isEmpty();
    }

    /**
     * Проверяет, является ли символ маркером комментария/тега в 7-й колонке.
     *
     * @param c7 символ 7-й колонки
     * @return {@code true}, если это один из маркеров C/D/T
     */
    private static boolean isCommentMarker(char c7) {
        // 'C' / 'D' / 'T' in col7 (any case) mark comment records.
        return c7 == 'C' || c7 == 'c' || c7 == 'D' || c7 == 'd' || c7 == 'T' || c7 == 't';
    }

    /**
     * Привязывает комментарий к агрегатам изотопного датасета по его типу.
     *
     * @param dataSet          целевой изотопный датасет
     * @param lastDataRecord   последняя содержательная запись, после которой встретился комментарий
     * @param c                разобранная запись комментария
     */
    private static void attachComment(IsotopeENSDF dataSet, AbstractRecordENSDF lastDataRecord, CommentRecordENSDF c) {
        // A null lastDataRecord always sends the comment to the general list, whatever its kind.
        // This covers Kind values built elsewhere with no data record in scope.
        if ((c.getKind() == CommentRecordENSDF.Kind.GENERAL) || (lastDataRecord == null)) {
            dataSet.getGeneralComments().add(c);
        } else if ((c.getKind() == CommentRecordENSDF.Kind.RECORD) || (c.getKind() == CommentRecordENSDF.Kind.FOOTNOTE)) {
            lastDataRecord.getComments().add(c);
        } else {
            dataSet.getGeneralComments().add(c);
        }
    }

    /**
     * Определяет вид комментария (общий/к записи/сноска) по строке и предыдущей записи.
     *
     * @param line             нормализованная строка комментария
     * @param lastDataRecord   последняя прочитанная содержательная запись
     * @return тип комментария в модели ENSDF
     */
    private static CommentRecordENSDF.Kind determineCommentKind(String line, AbstractRecordENSDF lastDataRecord) {
        final char c7 = charAt(line, 7);

        // Without a preceding data record, or with a blank col8, the comment is general;
        // 'D'/'T' in col7 give a footnote, anything else a record comment.
        if (lastDataRecord == null || charAt(line, 8) == ' ') {
            return CommentRecordENSDF.Kind.GENERAL;
        }

        // A footnote is detected only when a data record precedes the comment. Without one, even a
        // 'D'/'T' comment is GENERAL because of the early return above.
        if ((c7 == 'D') || (c7 == 'd') || (c7 == 'T') || (c7 == 't')) {
            return CommentRecordENSDF.Kind.FOOTNOTE;
        }

        return CommentRecordENSDF.Kind.RECORD;
    }

    /**
     * Определяет тип записи ENSDF по набору позиционных "эвристик".
     *
     * @param line нормализованная строка записи
     * @return распознанный тип записи ENSDF
     */
    private static RecordTypeENSDF guessRecordType(String line) {
        final char c7 = charAt(line, 7);
        final char c8 = charAt(line, 8);
        final char c9 = charAt(line, 9);

        // This runs before every column 8 test, so a line with C/D/T in column 7 is always a
        // comment, whatever column 8 holds. For example, column 7 'C' with column 8 'L' is a level
        // comment, not a level.
        if (isCommentMarker(c7)) {
            return RecordTypeENSDF.COMMENT;
        }

        // ------------------------------
        // 1) Explicit tags in column 8
        // ------------------------------
        if (c8 == 'H') return RecordTypeENSDF.HISTORY;
        if (c8 == 'Q') return RecordTypeENSDF.QVALUE;
        if (c8 == 'X') return RecordTypeENSDF.CROSS_REFERENCE;

        // P / N / NP
        if ((c8 == 'P') && (c7 == ' ')) return RecordTypeENSDF.PARENT;
        if ((c8 == 'N') && (c7 == ' ')) return RecordTypeENSDF.NORMALIZATION;
        // PROD_NORMALIZATION needs 'P' in column 7, while the two tests above need a blank column
        // 7. A 'P' or 'N' in column 8 with any other column 7 character falls through to later
        // tests.
        if ((c8 == 'N') && (c7 == 'P')) return RecordTypeENSDF.PROD_NORMALIZATION;

        // ------------------------------
        // 2) Levels / transitions (col8)
        // ------------------------------
        if (c8 == 'L') return RecordTypeENSDF.LEVEL;
        if (c8 == 'G') return RecordTypeENSDF.GAMMA;
        if (c8 == 'B') return RecordTypeENSDF.BETA;
        if (c8 == 'E') return RecordTypeENSDF.EC_BETA_PLUS;
        if (c8 == 'A') return RecordTypeENSDF.ALPHA;

        // delayed particle: col8 'D', or col8 ' ' + col9 'N/P/A/D/T'
        if ((c8 == 'D') || ((c8 == ' ') && ((c9 == 'N') || (c9 == 'P') || (c9 == 'A') || (c9 == 'D') || (c9 == 'T')))) {
            return RecordTypeENSDF.PARTICLE;
        }

        if (c8 == 'R') return RecordTypeENSDF.REFERENCE;

        // ------------------------------
        // 3) Identification record fallback
        // ------------------------------
        // If col8 is blank and DSID (cols 10-39) is not, it's ID-like.
        if (c8 == ' ') {
            final String dsid = slice(line, 10, 39);
            if (!isBlank(dsid)) {
                return RecordTypeENSDF.ID;
            }
        }

        // ------------------------------
        // 4) Blank line -> END
        // ------------------------------
        if (isEndLine(line)) {
            return RecordTypeENSDF.END;
        }

        // 5) default
        return RecordTypeENSDF.UNKNOWN;
    }

    // =========================================================================
    // Record parsers (fixed columns)
    // =========================================================================

    /**
     * Разбирает строку идентификационной записи ID.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи ID
     * @return объект записи идентификации датасета
     */
    private IdentificationRecordENSDF parseIdentificationRecord(Path file, int lineNumber, String line) {
        // Every field is trimmed, so an all-blank field is stored as "" rather than null.
        final IdentificationRecordENSDF id = new IdentificationRecordENSDF(file, lineNumber, line);
        id.setNucid(slice(line, 1, 5).trim());
        id.setDsid(slice(line, 10, 39).trim());
        id.setDsref(slice(line, 40, 65).trim());
        id.setDspt(slice(line, 66, 74).trim());
        id.setDate(slice(line, 75, 80).trim());
        return id;
    }

    /**
     * Разбирает строку записи истории H.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи H
     * @return объект записи истории
     */
    private HistoryRecordENSDF parseHistoryRecord(Path file, int lineNumber, String line) {
        final HistoryRecordENSDF h = new HistoryRecordENSDF(file, lineNumber, line);
        h.setNucid(slice(line, 1, 5).trim());
        // The history payload is not trimmed, so its blanks and column alignment are kept as they
        // appear.
        h.setPayload(slice(line, 10, 80));
        return h;
    }

    /**
     * Разбирает строку кросс-ссылки X.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи X
     * @return объект кросс-ссылочной записи
     */
    private CrossReferenceRecordENSDF parseCrossReferenceRecord(Path file, int lineNumber, String line) {
        final CrossReferenceRecordENSDF x = new CrossReferenceRecordENSDF(file, lineNumber, line);
        x.setNucid(slice(line, 1, 5).trim());
        x.setCode(slice(line, 10, 19).trim());
        x.setSets(slice(line, 20, 39).trim());
        x.setText(slice(line, 40, 80).trim());
        return x;
    }

    /**
     * Разбирает строку комментария C/D/T.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка комментария
     * @param kind       тип комментария (общий/к записи/сноска)
     * @return объект комментирующей записи
     */
    private CommentRecordENSDF parseCommentRecord(Path file, int lineNumber, String line, CommentRecordENSDF.Kind kind) {
        final CommentRecordENSDF c = new CommentRecordENSDF(file, lineNumber, line, kind);
        c.setNucid(slice(line, 1, 5).trim());

        c.setC7(charAt(line, 7));
        c.setRtype(charAt(line, 8));
        c.setPsym(charAt(line, 9));

        final String payload = slice(line, 10, 80);
        c.setBody(payload);

        // payload may be of the form: <code>$<text>
        final int dollarIndex = payload.indexOf('$');
        if (dollarIndex >= 0) {
            final String code = payload.substring(0, dollarIndex).trim();
            final String value = payload.substring(dollarIndex + 1).trim();
            c.setTag(CommentRecordENSDF.Tag.fromCode(code));
            c.setText(value);
        } else {
            // Without a '$' the whole trimmed payload becomes the text and the tag is UNKNOWN.
            c.setTag(CommentRecordENSDF.Tag.UNKNOWN);
            c.setText(payload.trim());
        }

        return c;
    }

    /**
     * Разбирает строку Q-значений (col8 = 'Q').
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи Q
     * @return объект записи Q-значений
     */
    private QValueRecordENSDF parseQValueRecord(Path file, int lineNumber, String line) {
        final QValueRecordENSDF q = new QValueRecordENSDF(file, lineNumber, line);
        q.setNucid(slice(line, 1, 5).trim());

        // Columns:
        // Qβ- : 10-19, uncertainty 20-21
        // Sn : 22-29, uncertainty 30-31
        // Sp : 32-39, uncertainty 40-41
        // Sa : 42-49, uncertainty 50-55
        // Qref: 56-80
        q.setQ(slice(line, 10, 19).trim());
        q.setDq(slice(line, 20, 21).trim());

        q.setSn(slice(line, 22, 29).trim());
        q.setDsn(slice(line, 30, 31).trim());

        q.setSp(slice(line, 32, 39).trim());
        q.setDsp(slice(line, 40, 41).trim());

        q.setSa(slice(line, 42, 49).trim());
        q.setDsa(slice(line, 50, 55).trim());

        q.setqRef(slice(line, 56, 80).trim());
        return q;
    }

    /**
     * Разбирает строку родительского уровня/родительского распада P.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи P
     * @return объект записи родительского распада
     */
    private ParentRecordENSDF parseParentRecord(Path file, int lineNumber, String line) {
        final ParentRecordENSDF p = new ParentRecordENSDF(file, lineNumber, line);
        p.setNucid(slice(line, 1, 5).trim());

        // P record layout:
        // (cols 1-5) parent nuclide id
        // (10-19) energy
        // (22-39) spin/parity
        // (40-49) half-life
        // (50-55) half-life uncertainty
        // (56-64) decay mode
        // (65-74) Q
        // (75-80) comment flag
        p.setParentNucid(slice(line, 1, 5).trim());
        p.setEnergy(slice(line, 10, 19).trim());
        p.setJpi(slice(line, 22, 39).trim());
        p.setHalfLife(slice(line, 40, 49).trim());
        p.setdHalfLife(slice(line, 50, 55).trim());
        p.setDecayMode(slice(line, 56, 64).trim());
        p.setqValue(slice(line, 65, 74).trim());
        p.setCommentFlag(slice(line, 75, 80).trim());
        return p;
    }

    /**
     * Разбирает строку нормировки N.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи N
     * @return объект записи нормировки распада
     */
    private NormalizationRecordENSDF parseNormalizationRecord(Path file, int lineNumber, String line) {
        final NormalizationRecordENSDF n = new NormalizationRecordENSDF(file, lineNumber, line);
        n.setNucid(slice(line, 1, 5).trim());

        // N record layout:
        // (cols 10-19) NR (normalization factor)
        // (20-21) dNR
        // (22-29) NT
        // (30-31) dNT
        // (32-39) BR (branching ratio)
        // (40-41) dBR
        // (42-49) NB (beta normalization)
        // (50-55) dNB
        // (56-62) NP
        // (63-64) dNP
        n.setNr(slice(line, 10, 19).trim());
        n.setDnr(slice(line, 20, 21).trim());
        n.setNt(slice(line, 22, 29).trim());
        n.setDnt(slice(line, 30, 31).trim());
        n.setBr(slice(line, 32, 39).trim());
        n.setDbr(slice(line, 40, 41).trim());
        n.setNb(slice(line, 42, 49).trim());
        n.setDnb(slice(line, 50, 55).trim());
        n.setNp(slice(line, 56, 62).trim());
        n.setDnp(slice(line, 63, 64).trim());
        return n;
    }

    /**
     * Разбирает строку нормировки производства NP.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи NP
     * @return объект записи нормировки производства
     */
    private ProductionNormalizationRecordENSDF parseProductionNormalizationRecord(Path file, int lineNumber, String line) {
        final ProductionNormalizationRecordENSDF pn = new ProductionNormalizationRecordENSDF(file, lineNumber, line);
        pn.setNucid(slice(line, 1, 5).trim());

        // NP record layout:
        // (10-19) PP, (20-21) dPP, (22-29) PT, (30-31) dPT
        // (32-39) flags, (40-80) text
        pn.setPp(slice(line, 10, 19).trim());
        pn.setDpp(slice(line, 20, 21).trim());
        pn.setPt(slice(line, 22, 29).trim());
        pn.setDpt(slice(line, 30, 31).trim());
        pn.setFlag(slice(line, 32, 39).trim());
        pn.setText(slice(line, 40, 80).trim());
        return pn;
    }

    /**
     * Разбирает строку уровня L.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи L
     * @return объект записи уровня
     */
    private LevelRecordENSDF parseLevelRecord(Path file, int lineNumber, String line) {
        final LevelRecordENSDF l = new LevelRecordENSDF(file, lineNumber, line);
        l.setNucid(slice(line, 1, 5).trim());

        l.setEnergy(slice(line, 10, 19).trim());
        l.setdEnergy(slice(line, 20, 21).trim());

        l.setSpinParity(slice(line, 22, 39).trim());
        l.setHalfLife(slice(line, 40, 49).trim());
        l.setdHalfLife(slice(line, 50, 55).trim());

        l.setlAssignment(slice(line, 56, 64).trim());
        l.setsValue(slice(line, 65, 74).trim());
        l.setdSValue(slice(line, 75, 76).trim());

        l.setMiscFlags(slice(line, 77, 80).trim());
        return l;
    }

    /**
     * Разбирает строку gamma-перехода G.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи G
     * @return объект gamma-записи
     */
    private GammaRecordENSDF parseGammaRecord(Path file, int lineNumber, String line) {
        final GammaRecordENSDF g = new GammaRecordENSDF(file, lineNumber, line);
        g.setNucid(slice(line, 1, 5).trim());

        g.setEnergy(slice(line, 10, 19).trim());
        g.setdEnergy(slice(line, 20, 21).trim());

        g.setIntensity(slice(line, 22, 29).trim());
        g.setdIntensity(slice(line, 30, 31).trim());

        g.setMult(slice(line, 32, 41).trim());
        g.setCc(slice(line, 56, 62).trim());
        g.setdCc(slice(line, 63, 64).trim());

        g.setMixRatio(slice(line, 42, 49).trim());
        g.setdMixRatio(slice(line, 50, 55).trim());

        g.setMiscFlags(slice(line, 75, 80).trim());
        return g;
    }

    /**
     * Разбирает строку бета-распада B.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи B
     * @return объект записи бета-распада
     */
    private BetaRecordENSDF parseBetaRecord(Path file, int lineNumber, String line) {
        final BetaRecordENSDF b = new BetaRecordENSDF(file, lineNumber, line);
        b.setNucid(slice(line, 1, 5).trim());

        b.setEndpointEnergy(slice(line, 10, 19).trim());
        b.setdEndpointEnergy(slice(line, 20, 21).trim());

        b.setIntensity(slice(line, 22, 29).trim());
        b.setdIntensity(slice(line, 30, 31).trim());

        b.setLogFt(slice(line, 42, 49).trim());
        b.setdLogFt(slice(line, 50, 55).trim());

        b.setMiscFlags(slice(line, 56, 80).trim());
        return b;
    }

    /**
     * Разбирает строку ec+beta+ компоненты E.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи E
     * @return объект записи EC+beta+
     */
    private EcBetaPlusRecordENSDF parseEcBetaPlusRecord(Path file, int lineNumber, String line) {
        final EcBetaPlusRecordENSDF e = new EcBetaPlusRecordENSDF(file, lineNumber, line);
        e.setNucid(slice(line, 1, 5).trim());

        e.setEndpointEnergy(slice(line, 10, 19).trim());
        e.setdEndpointEnergy(slice(line, 20, 21).trim());

        e.setBetaIntensity(slice(line, 22, 29).trim());
        e.setdBetaIntensity(slice(line, 30, 31).trim());

        e.setEcIntensity(slice(line, 32, 39).trim());
        e.setdEcIntensity(slice(line, 40, 41).trim());

        e.setLogFt(slice(line, 42, 49).trim());
        e.setdLogFt(slice(line, 50, 55).trim());

        e.setMiscFlags(slice(line, 56, 80).trim());
        return e;
    }

    /**
     * Разбирает строку alpha-распада A.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи A
     * @return объект записи alpha-распада
     */
    private AlphaRecordENSDF parseAlphaRecord(Path file, int lineNumber, String line) {
        final AlphaRecordENSDF a = new AlphaRecordENSDF(file, lineNumber, line);
        a.setNucid(slice(line, 1, 5).trim());

        a.setEnergy(slice(line, 10, 19).trim());
        a.setdEnergy(slice(line, 20, 21).trim());

        a.setIntensity(slice(line, 22, 29).trim());
        a.setdIntensity(slice(line, 30, 31).trim());

        a.setHindranceFactor(slice(line, 32, 39).trim());
        a.setdHindranceFactor(slice(line, 40, 41).trim());

        a.setMiscFlags(slice(line, 42, 80).trim());
        return a;
    }

    /**
     * Разбирает строку задержанного канала частиц D.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи D
     * @return объект задержанного канала частиц
     */
    private DelayedParticleRecordENSDF parseDelayedParticleRecord(Path file, int lineNumber, String line) {
        final DelayedParticleRecordENSDF d = new DelayedParticleRecordENSDF(file, lineNumber, line);
        d.setNucid(slice(line, 1, 5).trim());

        // Column 9 is stored as a single character and may be a blank when the record type came
        // from column 8 'D'.
        d.setPsym(charAt(line, 9));

        d.setEnergy(slice(line, 10, 19).trim());
        d.setdEnergy(slice(line, 20, 21).trim());

        d.setIntensity(slice(line, 22, 29).trim());
        d.setdIntensity(slice(line, 30, 31).trim());

        d.setEmissionEnergy(slice(line, 32, 39).trim());

        d.setHalfLife(slice(line, 40, 49).trim());
        d.setdHalfLife(slice(line, 50, 55).trim());

        d.setlValue(slice(line, 56, 64).trim());
        d.setMiscFlags(slice(line, 65, 80).trim());
        return d;
    }

    /**
     * Разбирает строку ссылки R.
     *
     * @param file       исходный файл ENSDF
     * @param lineNumber номер строки в файле (1-based)
     * @param line       нормализованная строка записи R
     * @return объект библиографической записи
     */
    private ReferenceRecordENSDF parseReferenceRecord(Path file, int lineNumber, String line) {
        final ReferenceRecordENSDF r = new ReferenceRecordENSDF(file, lineNumber, line);
        r.setNucid(slice(line, 1, 5).trim());

        // (10-18) key, then citation fields.
        r.setKey(slice(line, 10, 18).trim());
        r.setJournal(slice(line, 19, 38).trim());
        r.setVolume(slice(line, 39, 42).trim());
        r.setPage(slice(line, 43, 48).trim());
        r.setYear(slice(line, 49, 52).trim());
        r.setAdditional(slice(line, 53, 80).trim());
        return r;
    }
}
