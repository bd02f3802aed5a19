package hwanglab.util.versioning;

import hwanglab.util.Pair;
import hwanglab.util.Triplet;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A key-to-value map kept in numbered versions: K is the key, V the value and N the version number.
 */
public abstract class VersionedMap<K, V, N> implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void put(K k, V v, N n);

	public abstract V remove(K k, N n);

	/**
	 * Makes version n from version s. Fails if version n already exists.
	 */
	public abstract void clone(N n, N s) throws DuplicateVersionException;

	public abstract Map<K, V> removeVersion(N n);

	public abstract Set<N> versionNumbers();

	/**
	 * Returns the value of k in each requested version, paired with the versions that read it.
	 */
	public abstract Collection<Pair<V, Set<N>>> get(K k, Set<N> n);

	/**
	 * Iterates every key and value of the requested versions, each with the versions that read it.
	 */
	public abstract Iterator<Triplet<K, V, Set<N>>> get(Set<N> versionNumbers);

	// A set that holds just version n.
	protected Set<N> singleton(N n) {
		return Collections.singleton(n);
	}
}
