/*
 * Shared RGB colors for SQL text and diagram elements, each paired with a display name string. The
 * fields are public and not final, so other code can reassign them at runtime.
 */
package renbera.editors;

import org.eclipse.swt.graphics.RGB;

public class SQLColorConstants {
	public static RGB BACKGROUND=new RGB(0xff,0x00,0xff);
	public static RGB COMMENT=new RGB(88,148,64);
	/**
	 * IDENTIFIER through VIEW differ only in the red channel, which runs from 1 to 7. This keeps
	 * each value distinct while all of them render near black.
	 */
	public static RGB IDENTIFIER=new RGB(0x01,0x00,0x00);
	public static RGB KEYWORD=new RGB(126, 0, 75);
	public static RGB STRING=new RGB(0, 0, 255);
	public static RGB NUMERIC=new RGB(0xff,0x00,0x00);
	public static RGB DEFAULT=new RGB(0x02,0x00,0x00);
	public static RGB TABLE=new RGB(0x03,0x00,0x00);
	public static RGB COLUMN=new RGB(0x04,0x00,0x00);
	public static RGB VARIABLE=new RGB(0x05,0x00,0x00);
	public static RGB PROCEDURE=new RGB(0x06,0x00,0x00);
	public static RGB VIEW=new RGB(0x07,0x00,0x00);
	
	/**
	 * Each name shares its suffix with exactly one RGB field above.
	 */
	public static String sBACKGROUND="BackGround";
	public static String sCOMMENT="Comment";
	public static String sIDENTIFIER="Identifier";
	public static String sKEYWORD="Keyword";
	public static String sSTRING="String";
	public static String sNUMERIC="Numeric";
	public static String sDEFAULT="Default";
	public static String sTABLE="Table";
	public static String sCOLUMN="Column";
	public static String sVARIABLE="Variable";
	public static String sPROCEDURE="Procedure";
	public static String sVIEW="View";
}
