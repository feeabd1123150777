/*
 * Keeps the single shared list of bookmarks. The list is loaded from an XML file in the plugin's
 * state folder when the instance is first requested. After each addition the whole file is
 * rewritten. addBookmark and the package-level bookmarkChanged both save first and then send a
 * "bookmarks" property event to registered listeners.
 */
package renbera.model;

import renbera.QuantumPlugin;
import renbera.log.QuantumLog;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import com.thoughtworks.xstream.XStream;

/**
 * ブックマークの一覧です。プラグインの状態フォルダの bookmarks.xml に保存します。
 */
public class BookmarkCollection {

	public static final String BOOKMARKS_FILE = "bookmarks.xml"; //$NON-NLS-1$

	/**
	 * Created and loaded only inside getInstance, under the class lock.
	 */
	private static BookmarkCollection instance;

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * load replaces this list when the file can be read; otherwise it stays empty.
	 */
	private List<Bookmark> bookmarks = new ArrayList<Bookmark>();

	private BookmarkCollection() {
	}

	public static synchronized BookmarkCollection getInstance() {
		if (instance == null) {
			instance = new BookmarkCollection();
			// Loading happens before the instance is returned, so every caller sees the stored
			// bookmarks.
			instance.load();
		}
		return instance;
	}

	public Bookmark[] getBookmarks() {
		// Returns a fresh array, so callers cannot change the list through it.
		return bookmarks.toArray(new Bookmark[bookmarks.size()]);
	}

	public Bookmark find(String name) {
		for (Bookmark bookmark : bookmarks) {
			if (bookmark.getName().equals(name)) {
				return bookmark;
			}
		}
		return null;
	}

	public void addBookmark(Bookmark bookmark) {
		bookmarks.add(bookmark);
		bookmarkChanged(bookmark);
	}

	/**
	 * ブックマークの変更を保存し、リスナに知らせます。
	 */
	void bookmarkChanged(Bookmark bookmark) {
		// Saving first means listeners react to a state already on disk. A failed save is only
		// logged, so the event still fires.
		save();
		// Because the old value is null, PropertyChangeSupport always delivers this event.
		propertyChangeSupport.firePropertyChange("bookmarks", null, bookmark); //$NON-NLS-1$
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	private static File getFile() {
		return QuantumPlugin.getDefault().getStateLocation().append(BOOKMARKS_FILE).toFile();
	}

	private static XStream createXStream() {
		XStream xstream = new XStream();
		// Limits XStream to its default permitted types, then also allows everything under the
		// renbera package tree.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "renbera.**" }); //$NON-NLS-1$
		return xstream;
	}

	@SuppressWarnings("unchecked")
	private void load() {
		File file = getFile();
		if (file.exists()) {
			try {
				bookmarks = (List<Bookmark>) createXStream().fromXML(FileUtils.readFileToString(file, "UTF-8")); //$NON-NLS-1$
			} catch (Exception e) {
				// If reading or parsing fails, the list stays empty and the error is only logged.
				QuantumLog.getInstance().error("ブックマークを読み込めません", e); //$NON-NLS-1$
			}
		}
	}

	private void save() {
		try {
			FileUtils.writeStringToFile(getFile(), createXStream().toXML(bookmarks), "UTF-8"); //$NON-NLS-1$
		} catch (Exception e) {
			QuantumLog.getInstance().error("ブックマークを保存できません", e); //$NON-NLS-1$
		}
	}
}
