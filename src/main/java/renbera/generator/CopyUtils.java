/*
 * Deep-copies an object by writing it to an in-memory stream and reading it back. The object and
 * everything it references must be serializable, or writeObject throws.
 */
package renbera.generator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * シリアライズによるディープコピーです。
 */
public class CopyUtils {

	private CopyUtils() {
	}

	public static Object deepCopy(Object object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException {
				// Classes are resolved, without being initialized, through the loader of
				// CopyUtils, so the copied types must be visible to that loader.
				return Class.forName(desc.getName(), false, CopyUtils.class.getClassLoader());
			}
		};
		return in.readObject();
	}
}
