/*
 * Keeps a full key-value snapshot for every version number, stored in a TreeMap ordered by
 * version. put and remove change only the named version, creating an empty map for a version not
 * yet seen. clone copies an existing version into a new number. Both get methods resolve each
 * requested version to the greatest stored version not above it, through floorKey, and read that
 * snapshot.
 */
package valrorix.index;

import hwanglab.util.MergeIterator;
import hwanglab.util.MultiValuedHashMap;
import hwanglab.util.Pair;
import hwanglab.util.Triplet;
import hwanglab.util.versioning.DuplicateVersionException;
import hwanglab.util.versioning.VersionedMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SimpleTestIndex<K, V, N> extends VersionedMap<K, V, N> {

	private static final long serialVersionUID = 3023080985011954154L;

	/**
	 * Version numbers and keys are ordered by TreeMap, so both must be mutually comparable.
	 */
	protected TreeMap<N, TreeMap<K, V>> allGraphs = new TreeMap<N, TreeMap<K, V>>();
	
	@Override
	public void put(K k, V v, N n) {
		TreeMap<K, V> graph = allGraphs.get(n);
		if (graph == null) {
			graph = new TreeMap<K, V>();
			allGraphs.put(n, graph);
		}
		
		graph.put(k, v);
	}
	
	@Override
	public V remove(K k, N n) 
	{
		TreeMap<K, V> graph = allGraphs.get(n);
		if (graph == null) {
			graph = new TreeMap<K, V>();
			allGraphs.put(n, graph);
		}
		if( k != null)
			return graph.remove(k);
		else
			return null;
	}

	@Override
	public void clone(N n, N s) throws DuplicateVersionException 
	{
		// Cloning onto a number that already exists is refused; a missing source s yields an empty
		// snapshot.
		TreeMap<K, V> map = allGraphs.get(n);
		if (map != null)
			throw new DuplicateVersionException(n);
		
		map = new TreeMap<K, V>();
		TreeMap<K, V> o = allGraphs.get(s);
		if (o != null)
			map.putAll(o);

		allGraphs.put(n, map);
	}

	@Override
	public Map<K, V> removeVersion(N n) 
	{
		return allGraphs.remove(n);
	}

	@Override
	public Set<N> versionNumbers() 
	{
		// The returned set is the TreeMap's key view, so later puts and removals show through it.
		return allGraphs.keySet();
	}

	@Override
	public Collection<Pair<V, Set<N>>> get(K k, Set<N> n) 
	{
		Collection<Pair<V, Set<N>>> s = new LinkedList<Pair<V, Set<N>>>();
		for (N vn : n)
		{
			// A version below every stored one has no floor and is skipped; e.g. with 0 and 2
			// stored, version 3 reads snapshot 2.
			N f = allGraphs.floorKey(vn);
			if (f == null)
				continue;
			TreeMap<K, V> map = allGraphs.get(f);
			if (map == null)
				continue;
			V v = map.get(k);
			if (v != null)
				s.add(new Pair<V, Set<N>>(v, singleton(vn)));
		}
		return s;
	}

	@Override
	public Iterator<Triplet<K, V, Set<N>>> get(Set<N> versionNumbers) 
	{
		// Requested versions that resolve to the same snapshot are grouped, so each snapshot is
		// iterated once and its entries carry the whole group of versions.
		MultiValuedHashMap<N, N> map2numbers = new MultiValuedHashMap<N, N>();
		for (N n: versionNumbers) 
		{
			N f = allGraphs.floorKey(n);
			if (f == null)
				continue;
			map2numbers.add(f, n);
		}
		
		MergeIterator<Triplet<K,V, Set<N>>> iterator = new MergeIterator<Triplet<K,V, Set<N>>>();
		for (Map.Entry<N, Set<N>> e : map2numbers.entrySet())
		{
			final Iterator<Map.Entry<K, V>> i = allGraphs.get(e.getKey()).entrySet().iterator();
			iterator.add(new Iterator<Triplet<K,V, Set<N>>>() {

				@Override
				public boolean hasNext() {
					return i.hasNext();
				}

				@Override
				public Triplet<K, V, Set<N>> next() {
					Map.Entry<K, V> entry = i.next(); //Gets the next elements: key,value
					return new Triplet<K, V, Set<N>>(entry.getKey(), entry.getValue(), e.getValue());
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
				
			});
		}
		return iterator;
	}

}
