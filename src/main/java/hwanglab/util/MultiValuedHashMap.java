package hwanglab.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A map from each key to the set of its values.
 */
public class MultiValuedHashMap<K, V> extends HashMap<K, Set<V>> {

	private static final long serialVersionUID = 1L;

	// Puts v into the set under k, making that set when it is absent.
	public void add(K k, V v) {
		Set<V> values = get(k);
		if (values == null) {
			values = new HashSet<V>();
			put(k, values);
		}
		values.add(v);
	}
}
