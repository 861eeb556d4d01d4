package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe de base de tous les enregistrements ENSDF
 *
 */
public class AbstractRecordENSDF {

	private final Path sourceFile;
    private final int lineNumber;
    private final String rawLine;
    /**
     * getContinuationLines and getComments return these internal lists, not copies, so callers
     * that modify them change the record.
     */
    private final List<String> continuationLines = new ArrayList<>();
    private final List<CommentRecordENSDF> comments = new ArrayList<>();

    protected AbstractRecordENSDF(Path sourceFile, int lineNumber, String rawLine) {
        this.sourceFile = sourceFile;
        this.lineNumber = lineNumber;
        this.rawLine = rawLine;
    }

    /**
     * Lines are kept in call order. Null and duplicate lines are not checked.
     */
    public void addContinuation(String line) { continuationLines.add(line); }
    /**
	 * @return the sourceFile
	 */
	public Path getSourceFile() {
		return sourceFile;
	}
	/**
	 * @return the lineNumber
	 */
	public int getLineNumber() {
		return lineNumber;
	}
	/**
	 * @return the rawLine
	 */
	public String getRawLine() {
		return rawLine;
	}
	/**
	 * @return the continuationLines
	 */
	public List<String> getContinuationLines() {
		return continuationLines;
	}

    
	/**
	 * @return the comments
	 */
	public List<CommentRecordENSDF> getComments() {
		return comments;
	}
	
    
    
}
