/*
 * Builds an index with three keys in version 1, clones it as version 2 and changes ana and eve
 * there. It then prints ana across versions 1 to 3 and every entry of versions 1 and 2. Last, it
 * drops version 1 and shows that a clone onto the existing version 2 is refused.
 */
import hwanglab.util.Pair;
import hwanglab.util.Triplet;
import hwanglab.util.versioning.DuplicateVersionException;
import valrorix.index.SimpleTestIndex;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Run after the build: java -cp target/classes examples/IndexExample.java
 */
public class IndexExample {

	public static void main(String[] args) {
		SimpleTestIndex<String, String, Integer> index = new SimpleTestIndex<String, String, Integer>();
		index.put("ana", "red", 1);
		index.put("bob", "green", 1);
		index.put("eve", "blue", 1);

		try {
			// Version 2 starts as a copy of version 1, so the later changes to 2 leave 1 as it
			// was.
			index.clone(2, 1);
		} catch (DuplicateVersionException e) {
			throw new IllegalStateException(e);
		}
		index.put("ana", "yellow", 2);
		index.remove("eve", 2);

		// Version 3 is not stored, so it reads version 2.
		for (Pair<String, Set<Integer>> p : index.get("ana", new TreeSet<Integer>(Arrays.asList(1, 2, 3))))
			System.out.println("ana in " + p.getSecond() + ": " + p.getFirst());

		Iterator<Triplet<String, String, Set<Integer>>> i = index.get(new TreeSet<Integer>(Arrays.asList(1, 2)));
		while (i.hasNext()) {
			Triplet<String, String, Set<Integer>> t = i.next();
			System.out.println(t.getFirst() + " = " + t.getSecond() + " in " + t.getThird());
		}

		index.removeVersion(1);
		System.out.println("versions: " + index.versionNumbers());

		try {
			index.clone(2, 2);
		} catch (DuplicateVersionException e) {
			System.out.println("refused: " + e.getMessage());
		}
	}
}
