/*
 * Exercises the versioned index on a fixture where version 1 holds a=a1 and b=b1, and version 3 is
 * cloned from 1 with a set to a3. A read of an unstored version is expected to use the highest
 * stored version below it, and nothing below the lowest. The tests also cover removal, separate
 * clones, duplicate refusal, dropping a version and grouped iteration.
 */
package valrorix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hwanglab.util.Pair;
import hwanglab.util.Triplet;
import hwanglab.util.versioning.DuplicateVersionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class SimpleTestIndexTest {

	private SimpleTestIndex<String, String, Integer> index;

	@Before
	public void setUp() throws DuplicateVersionException {
		index = new SimpleTestIndex<String, String, Integer>();
		index.put("a", "a1", 1);
		index.put("b", "b1", 1);
		index.clone(3, 1);
		index.put("a", "a3", 3);
	}

	// Reads key k in a single version, or null when there is no pair.
	private String read(String k, int n) {
		// Fails unless the lookup gives at most one pair and that pair is tagged with exactly
		// version n.
		Collection<Pair<String, Set<Integer>>> pairs = index.get(k, Set.of(n));
		assertTrue(pairs.size() <= 1);
		if (pairs.isEmpty())
			return null;
		Pair<String, Set<Integer>> p = pairs.iterator().next();
		assertEquals(Set.of(n), p.getSecond());
		return p.getFirst();
	}

	private List<String> triplets(Set<Integer> versions) {
		List<String> all = new ArrayList<String>();
		Iterator<Triplet<String, String, Set<Integer>>> i = index.get(versions);
		while (i.hasNext()) {
			Triplet<String, String, Set<Integer>> t = i.next();
			all.add(t.getFirst() + "=" + t.getSecond() + t.getThird());
		}
		return all;
	}

	@Test
	public void putAndRemoveInAVersion() {
		assertEquals("a3", read("a", 3));
		// Remove returns the value it drops from version 3 only; version 1 still reads b1, and a
		// second remove returns null.
		assertEquals("b1", index.remove("b", 3));
		assertNull(read("b", 3));
		assertEquals("b1", read("b", 1));
		assertNull(index.remove("b", 3));
	}

	@Test
	public void lookUpAcrossVersions() {
		// One pair per requested version is expected, though 1 and 2 read the same value.
		assertEquals(3, index.get("a", Set.of(1, 2, 3)).size());
		// 2 is not stored and reads 1; 5 reads 3; 0 is below the first version and reads nothing.
		assertEquals("a1", read("a", 2));
		assertEquals("a3", read("a", 5));
		assertNull(read("a", 0));
		assertNull(read("z", 3));
	}

	@Test
	public void cloneCopiesAndVersionsChangeApart() throws DuplicateVersionException {
		index.clone(4, 3);
		index.put("c", "c4", 4);
		// Changing 3 after the clone must not reach 4, which keeps a3.
		index.put("a", "a3bis", 3);
		assertEquals("a3", read("a", 4));
		assertEquals("c4", read("c", 4));
		assertNull(read("c", 3));

		// Source 6 is unstored; version 7 is expected to exist yet hold no entries, rather than a
		// copy of 3.
		index.clone(7, 6);
		assertEquals(List.of(), triplets(Set.of(7)));
		assertEquals(Set.of(1, 3, 4, 7), index.versionNumbers());
	}

	@Test
	public void cloneOntoExistingVersionIsRefused() {
		try {
			index.clone(3, 1);
			fail();
		} catch (DuplicateVersionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("3 already exists"));
		}
		assertEquals("a3", read("a", 3));
	}

	@Test
	public void removeVersionAndListVersions() {
		assertEquals("a1", index.removeVersion(1).get("a"));
		assertEquals(Set.of(3), index.versionNumbers());
		// With 1 gone, version 2 has no stored version at or below it, so it reads nothing.
		assertNull(read("b", 2));
	}

	@Test
	public void iterateEntriesOfVersions() {
		// 1 and 2 resolve to stored version 1, 3 and 4 to 3: one triplet a key and stored version.
		List<String> all = triplets(Set.of(0, 1, 2, 3, 4));
		assertEquals(4, all.size());
		assertTrue(all.toString(), all.contains("a=a1[1, 2]"));
		assertTrue(all.toString(), all.contains("b=b1[1, 2]"));
		assertTrue(all.toString(), all.contains("a=a3[3, 4]"));
		assertTrue(all.toString(), all.contains("b=b1[3, 4]"));
		assertFalse(triplets(Set.of(0)).iterator().hasNext());
	}
}
