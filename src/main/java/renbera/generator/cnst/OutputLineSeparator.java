/*
 * Line-separator choices, each pairing the separator text with a display name. The private
 * constructor makes only the three constants. SEPARATORS lists them, and getSeparatorNames turns
 * that list into display names in the same order.
 */
package renbera.generator.cnst;

import java.io.Serializable;

/**
 * 行区切り文字
 * 
 */
public class OutputLineSeparator implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * CR+LF
	 */
	public static final OutputLineSeparator CRLF = new OutputLineSeparator("\r\n", "CR+LF(Windows)");
	
	/**
	 * LF
	 */
	public static final OutputLineSeparator LF = new OutputLineSeparator("\n", "LF(Unix)");
	
	
	/**
	 * CR
	 */
	public static final OutputLineSeparator CR = new OutputLineSeparator("\r", "CR(Mac)");
	
	private String separator;
	private String displayName;
	private OutputLineSeparator(String separator, String displayName){
		this.separator = separator;
		this.displayName = displayName;
	}
	
	/**
	 * 定義済みの行区切り文字一覧
	 */
	public static final OutputLineSeparator[] SEPARATORS = 
		new OutputLineSeparator[]{
		CRLF, LF, CR
	};
	
	/**
	 * 
	 * @return 行区切り文字の名前一覧
	 */
	public static final String[] getSeparatorNames(){
		// Index i of the result matches SEPARATORS[i], giving {"CR+LF(Windows)", "LF(Unix)",
		// "CR(Mac)"}, so a chosen index maps back to its separator.
		String[] names = new String[SEPARATORS.length];
		for(int i=0;i<names.length;i++){
			names[i] = SEPARATORS[i].getDisplayName();
		}
		return names;
	}
	
	/**
	 * @return Returns the separator.
	 */
	public String getSeparator() {
		return separator;
	}
	/**
	 * @param separator The separator to set.
	 */
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	/**
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * @param displayName The displayName to set.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality and hash code use only displayName, so two instances with the same display name
		// are equal even if their separator text differs.
		return obj instanceof OutputLineSeparator && displayName.equals(((OutputLineSeparator)obj).getDisplayName());
	}

	@Override
	public int hashCode() {
		return displayName.hashCode();
	}
}
