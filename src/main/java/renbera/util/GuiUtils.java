/*
 * Shared SWT colors and a bold system font, held in JFace registries that create each resource on
 * its first lookup and keep it for later calls.
 */
package renbera.util;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class GuiUtils {

    /**
     * Display.getCurrent() is null off the UI thread, so this class has to be first loaded on the
     * UI thread or its static setup fails.
     */
    private static ColorRegistry colors = new ColorRegistry(Display
            .getCurrent());

    private static FontRegistry fonts = new FontRegistry(Display.getCurrent());

    static {
        GuiUtils.colors.put("white", new RGB(255, 255, 255));
        GuiUtils.colors.put("black", new RGB(0, 0, 0));
        GuiUtils.colors.put("red", new RGB(255, 0, 0));
        GuiUtils.colors.put("blue", new RGB(0, 0, 255));

        // The bold font copies the name and height of the first FontData of the display's system
        // font and changes only the style.
        FontData systemFont = Display.getCurrent().getSystemFont()
                .getFontData()[0];
        GuiUtils.fonts.put("systemFontBold", new FontData[] { new FontData(
                systemFont.getName(), systemFont.getHeight(), SWT.BOLD) });
    }

    public static final Color getWhite() {
        return colors.get("white");
    }

    public static final Color getRed() {
        return colors.get("red");
    }

    public static final Color getBlue() {
        return colors.get("blue");
    }

    public static final Color getBlack() {
        return colors.get("black");
    }

    public static final Font getSystemFontBold() {
        return fonts.get("systemFontBold");
    }

}
