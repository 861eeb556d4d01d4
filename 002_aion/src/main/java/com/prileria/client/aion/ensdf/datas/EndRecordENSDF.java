package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "END".
 */
public class EndRecordENSDF extends AbstractRecordENSDF {
    /**
     * This record carries no fields of its own, only location and raw line.
     */
    public EndRecordENSDF(Path file, int lineNumber, String rawLine) { super(file, lineNumber, rawLine); }
}
