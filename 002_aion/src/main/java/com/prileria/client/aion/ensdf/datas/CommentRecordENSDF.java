package com.prileria.client.aion.ensdf.datas;

import java.nio.file.Path;

/**
 * Enregistrements ENSDF à type unique "COMMENT".
 */
public class CommentRecordENSDF extends AbstractRecordENSDF

{
	/**
	 * The kind is fixed at construction: the field is final and has no setter.
	 */
	public enum Kind { GENERAL, RECORD, FOOTNOTE }

    /** Tags fréquents rencontrés dans commentaires/notes ENSDF. */
    public enum Tag {
        TITL, AUTH, INST, ABST, COMM, T_DOLLAR, E_DOLLAR, UNKNOWN;

        /**
         * The code is trimmed, then matched case-sensitively: "T$" gives T_DOLLAR and " AUTH "
         * gives AUTH, but "titl" or null gives UNKNOWN. This method never returns null.
         */
        public static Tag fromCode(String code) {
            if (code == null) return UNKNOWN;
            code = code.trim();
            switch (code) {
                case "TITL": return TITL;
                case "AUTH": return AUTH;
                case "INST": return INST;
                case "ABST": return ABST;
                case "COMM": return COMM;
                case "T$":   return T_DOLLAR;
                case "E$":   return E_DOLLAR;
                default:     return UNKNOWN;
            }
        }
    }

    private final Kind kind;

    // Colonnes ENSDF (valables pour GENERAL, RECORD et FOOTNOTE)
    private String nucid;
    private char   c7;      // col 7 (continuation ou note ?)
    private char   rtype;   // col 8 : type de record
    private char   psym;    // col 9 : symbole particule

    /**
     * Contenu “utile” du commentaire.
     */
    private String body;

    // Tag reconnu (particulièrement utile pour les FOOTNOTE)
    private Tag tag;
    
    /**
     * Le texte de la note (partie commentaire après le tag éventuel).
     */
    private String text;

    /**
     * The tag stays null, not UNKNOWN, until setTag is called. Nucid, body and text are also null
     * until their setters run.
     */
    public CommentRecordENSDF(Path file, int lineNumber, String rawLine, Kind kind) {
        super(file, lineNumber, rawLine);
        this.kind = kind;
    }

    // --- getters / setters ---
    /**
	 * @return the nucid
	 */
	public String getNucid() {
		return nucid;
	}
	/**
	 * @param nucid the nucid to set
	 */
	public void setNucid(String nucid) {
		this.nucid = nucid;
	}
	/**
	 * @return the c7
	 */
	public char getC7() {
		return c7;
	}
	/**
	 * @param c7 the c7 to set
	 */
	public void setC7(char c7) {
		this.c7 = c7;
	}
	/**
	 * @return the rtype
	 */
	public char getRtype() {
		return rtype;
	}
	/**
	 * @param rtype the rtype to set
	 */
	public void setRtype(char rtype) {
		this.rtype = rtype;
	}
	/**
	 * @return the psym
	 */
	public char getPsym() {
		return psym;
	}
	/**
	 * @param psym the psym to set
	 */
	public void setPsym(char psym) {
		this.psym = psym;
	}
	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}
	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}
	/**
	 * @return the kind
	 */
	public Kind getKind() {
		return kind;
	}
	/**
	 * @return the tag
	 */
	public Tag getTag() {
		return tag;
	}
	/**
	 * @param tag the tag to set
	 */
	public void setTag(Tag tag) {
		this.tag = tag;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
    
    

}
