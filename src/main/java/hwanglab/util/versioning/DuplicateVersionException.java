package hwanglab.util.versioning;

/**
 * Thrown when a version is made under a number that already exists.
 */
public class DuplicateVersionException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateVersionException(Object version) {
		super("Version " + version + " already exists");
	}
}
