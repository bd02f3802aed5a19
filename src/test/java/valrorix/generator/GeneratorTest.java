/*
 * Checks Generator's output script and helpers. With seven arguments, main writes to the given
 * name plus .txt, which is checked by its header and by line counts per graph. Without the
 * seventh, it writes a file named from its sizes. With too few arguments, run in a child JVM, it
 * must print usage and exit with 1, and createVertex is checked for quoting.
 */
package valrorix.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Counts the lines of one graph's block that start with prefix.
    private static int count(List<String> lines, int from, int to, String prefix) {
        int n = 0;
        // subList excludes to, so each block runs from its header line up to the next header.
        for (String line : lines.subList(from, to))
            if (line.startsWith(prefix))
                n++;
        return n;
    }

    @Test
    public void writesStartingGraphAndChildGraphs() throws IOException {
        String name = new File(folder.getRoot(), "out").getPath();
        Generator.main(new String[] {"20", "30", "0.1", "0.1", "0.05", "2", name});

        List<String> lines = Files.readAllLines(new File(name + ".txt").toPath());
        assertEquals(List.of("mkdir grafos", "cd grafos", "graph 0", "string name", "double weight"),
                lines.subList(0, 5));
        int first = lines.indexOf("graph 1 0");
        int second = lines.indexOf("graph 2 1");
        // The starting graph lies between the five header lines and the first child header;
        // arguments 20 and 30 are expected to give 20 vertex and 30 edge lines.
        assertEquals(20, count(lines, 5, first, "vertex "));
        assertEquals(30, count(lines, 5, first, "edge "));
        // Each child: 3 new vertices and 3 vertex updates, 4 new edges and 4 edge updates.
        assertEquals(6, count(lines, first, second, "vertex "));
        assertEquals(8, count(lines, first, second, "edge "));
        assertEquals(6, count(lines, second, lines.size(), "vertex "));
        assertEquals(8, count(lines, second, lines.size(), "edge "));
        // Expected total is 5 header lines, plus 20 + 30 lines for the starting graph, plus 2
        // children of 1 header, 6 vertex and 8 edge lines each: 5 + 50 + 30 = 85.
        assertEquals(5 + 50 + 2 * 15, lines.size());
    }

    @Test
    public void generatesNameWithoutSeventhArgument() {
        // No output name is given, so the file lands in the working directory; finally deletes it
        // even when the assertion fails.
        File file = new File("1Kvertices2Kedges3g.txt");
        try {
            Generator.main(new String[] {"1500", "2500", "0", "0", "0", "3"});
            assertTrue(file.isFile());
        } finally {
            file.delete();
        }
    }

    @Test
    public void tooFewArgumentsPrintUsageAndExit1() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // A child JVM on the same class path runs this case because the process itself must end
        // with status 1; merging stderr lets the usage text be read from one stream.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                Generator.class.getName(), "20", "30").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(1, p.waitFor());
        assertTrue(out, out.startsWith("Not enough arguments!"));
        assertTrue(out, out.contains("Argument list:"));
    }

    @Test
    public void createVertexQuotesAllButNumbers() {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("weight", "3.5");
        attributes.put("name", "bob");
        attributes.put("code", "-1");
        String vertex = Generator.createVertex("abc", attributes);
        assertTrue(vertex, vertex.startsWith("vertex abc "));
        assertTrue(vertex, vertex.contains(" weight=3.5"));
        assertTrue(vertex, vertex.contains(" name=\"bob\""));
        assertTrue(vertex, vertex.contains(" code=\"-1\""));
    }
}
