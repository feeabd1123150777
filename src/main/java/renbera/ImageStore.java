/*
 * Lazily loads plugin icons from icons/<name>.gif in the bundle and keeps them in the plugin's
 * image registry, keyed by the name without the .gif suffix.
 */
package renbera;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * イメージを管理するクラスです。icons/&lt;名前&gt;.gif をプラグインのイメージレジストリに保持します。
 */
public class ImageStore {

	private static final String ICON_PATH = "icons/"; //$NON-NLS-1$

	private static final String SUFFIX = ".gif"; //$NON-NLS-1$

	private ImageStore() {
	}

	/**
	 * イメージを返します。
	 * 
	 * @param name 名前 (拡張子 .gif はあってもなくてもよい)
	 * @return イメージ
	 */
	public static Image getImage(String name) {
		ImageRegistry registry = QuantumPlugin.getDefault().getImageRegistry();
		String key = getKey(name);
		// Called for its side effect: it registers a descriptor under key when none exists, so the
		// registry lookup below can build the image.
		getImageDescriptor(key);
		return registry.get(key);
	}

	/**
	 * イメージ記述子を返します。
	 * 
	 * @param name 名前 (拡張子 .gif はあってもなくてもよい)
	 * @return イメージ記述子
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		ImageRegistry registry = QuantumPlugin.getDefault().getImageRegistry();
		String key = getKey(name);
		ImageDescriptor descriptor = registry.getDescriptor(key);
		if (descriptor == null) {
			URL url = QuantumPlugin.getDefault().getBundle().getEntry(ICON_PATH + key + SUFFIX);
			// A missing icon file still gets the missing-image descriptor, so later calls reuse it
			// and do not look for the file again.
			descriptor = url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
			registry.put(key, descriptor);
		}
		return descriptor;
	}

	private static String getKey(String name) {
		// For example, "table.gif" becomes "table", and "table" stays "table".
		return name.endsWith(SUFFIX) ? name.substring(0, name.length() - SUFFIX.length()) : name;
	}
}
