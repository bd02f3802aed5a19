/*
 * Writes a text script of commands that builds a first graph and then nGraphs further versions,
 * each naming the previous one as its parent. main parses the sizes and percentages into the
 * static fields, builds each chunk of lines in a StringBuilder and appends it to one .txt file
 * through saveToFile. The first chunk holds the directory commands, the attribute declarations,
 * the random vertices and the random edges. Each later graph adds a chunk of new vertices and
 * edges, then a chunk of name and weight updates. All ids and edge pairs are kept in lists so that
 * later steps can pick from them.
 */
package valrorix.generator;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class Generator {

    static boolean buildDirectories;
    static String dirName;
    /**
     * Overwritten with 7 in main before any id is generated.
     */
    static int idLength = 10;
    static int startingGraphVertices;
    static int startingGraphEdges;
    static double insertPercentage;
    static double updatePercentage;
    static double diffBetweenGraphs;
    static int nGraphs;
    static String outputName;
    /**
     * oldv and olde start at the first graph's sizes and grow by the additions of each later
     * graph, so the mutation term scales with the graph's growth.
     */
    static int oldv;
    static int olde;

    

    //!! Must make sure that the Arguments are sent in the right order
    public static void main(String[] args) 
    {


        // At least six arguments are required; a seventh is taken as the output name, and any
        // other count gets a generated name.
        if(args.length < 6)
        {
            String s = "Not enough arguments!\n" + 
            "Argument list: {#vertices in first graph, #edges in first graph, " +
            "Percentage of insertions (0.0-1.0)," +
            "Percentage of field updates (0.0-1.0), " +
            "Difference between graph iterations (\"mutation factor\" - 0.0-1.0), " +
            "#graphs, output name (optional)}";
            System.out.println(s);
            System.exit(1);
        }
        
        buildDirectories = true;
        dirName = "grafos"; //!!Hard-coded directory for graphs
        idLength = 7; //!!Id length, hard-coded


        startingGraphVertices = Integer.parseInt(args[0]);
        startingGraphEdges = Integer.parseInt(args[1]);
        insertPercentage = Double.parseDouble(args[2]);
        updatePercentage = Double.parseDouble(args[3]);
        diffBetweenGraphs = Double.parseDouble(args[4]);
        nGraphs = Integer.parseInt(args[5]);

        // Only exactly seven arguments select the given name, so an eighth argument makes the name
        // generated again.
        if(args.length == 7)
            outputName = args[6];
        else //Name of generated file
            outputName = generateOutputName();

        oldv = startingGraphVertices;
        olde = startingGraphEdges;

        StringBuilder sb = new StringBuilder();

        if(buildDirectories)
            sb.append(buildDirectory() + System.getProperty("line.separator")); //Build directory for graphs
        // The first graph gets no parent, so the line is just "graph 0".
        sb.append(createGraph("0", null) + System.getProperty("line.separator")); //Create graph with id = 0

        //Mandatory custom attributes:
        sb.append(createAttribute("string", "name") + System.getProperty("line.separator"));
        sb.append(createAttribute("double", "weight") + System.getProperty("line.separator"));

        // Creating and adding Vertices and Edges

        // Vertices

        HashSet<String> verticesSet = getUniqueStringSet(startingGraphVertices, idLength);
        // The set is copied into a list so that ids can be picked by random index.
        ArrayList<String> vertices = new ArrayList<String>();
        vertices.addAll(verticesSet);

        for(String id: vertices)
            append(sb, createVertex(id,null) + System.getProperty("line.separator")); //Create the vertices

        // Edges:

        ArrayList<String> edges = new ArrayList<String>();
        Random random = new Random();
            
        // Source and destination are drawn independently, so an edge may be a loop or repeat an
        // earlier pair; edges keeps every pair as "source,dest" for the update phase.
        for(int i = 0; i < startingGraphEdges; i++)
        {
            String source = vertices.get( random.nextInt(vertices.size()) );
            String dest = vertices.get( random.nextInt(vertices.size()) );
            append(sb, createEdge(source, dest, null) + System.getProperty("line.separator")); //Creates the edges
            edges.add(source + "," + dest);
        }
        

            saveToFile(sb.toString(), outputName); //Create a .txt file with all the commands inside

            
        /* ------------------------- oldv and olde must be saved to use in the next graphs */

        for(int i = 0; i < nGraphs; i++)
        {
            sb = new StringBuilder();

            // The int cast truncates, and the compound += converts the sum back to int. With 1000
            // vertices, insert 0.1, oldv 1000 and diff 0.05, the result is 100 + 50 = 150; the
            // next round, with oldv 1150, gives (int)(100 + 57.5) = 157.
            int additionalVertices = (int) (startingGraphVertices * insertPercentage);
            additionalVertices += oldv * diffBetweenGraphs;

            int additionalEdges = (int) (startingGraphEdges * insertPercentage);
            additionalEdges += olde * diffBetweenGraphs;

            sb.append(createGraph(""+(i+1), ""+i) + System.getProperty("line.separator")); //New graph with id = "i+1" and parent = "i"
            
            // These ids are one character longer than the first graph's ids, so they can never
            // equal any of them.
            HashSet<String> verticesExtra = getUniqueStringSet(additionalVertices, idLength+1);
            for(String id: verticesExtra)
            append(sb, createVertex(id,null) + System.getProperty("line.separator")); //create additional vertices
            
            vertices.addAll(verticesExtra);

            for(int j = 0; j < additionalEdges; j++)
            {
                String source = vertices.get( random.nextInt(vertices.size()) );
                String dest = vertices.get( random.nextInt(vertices.size()) );
                append(sb, createEdge(source, dest, null) + System.getProperty("line.separator"));
                edges.add(source + "," + dest);
            }
            
        
            saveToFile(sb.toString(), outputName);

            // ------ Updating vertices and edges

            sb = new StringBuilder();

            // Update counts are derived the same way as the insertion counts, but from
            // updatePercentage.
            int vertexUpdates = (int) (startingGraphVertices * updatePercentage);
            vertexUpdates += oldv * diffBetweenGraphs;

            int edgeUpdates = (int) (startingGraphEdges * updatePercentage);
            edgeUpdates += olde * diffBetweenGraphs;

            for(int j = 0; j < vertexUpdates; j++)
            {
                String vertex = vertices.get(random.nextInt(vertices.size())); 
                // Each update gives a randomly chosen vertex a fresh name of 4 + idLength letters,
                // which is 11 with the hard-coded length.
                append(sb, updateVertex(vertex, getRandomString(4+idLength) ) + System.getProperty("line.separator"));
            }

            for(int j = 0; j < edgeUpdates; j++)
            {
                String edge = edges.get(random.nextInt(edges.size())); //Returns a string like "source,destination"
                // The stored "source,dest" string is split back into its two ids.
                append(sb, updateEdge(edge.split(",")[0], edge.split(",")[1]) + System.getProperty("line.separator"));
            }

            saveToFile(sb.toString(), outputName);
            
            // The totals are only advanced after both chunks are written, so this round's counts
            // used the sizes from before it.
            oldv += additionalVertices;
            olde += additionalEdges;
        }

        
        
    }

    /**
     * Appends string to sb, but first flushes the buffer to the output file and starts it over
     * when sb.length() * 3 + 3 + string.length() would exceed Integer.MAX_VALUE.
     */
    private static void append(StringBuilder sb, String string) 
    {
        //Maximum allowed capacity is 2147483647

        if( ((Integer.MAX_VALUE - (sb.length() * 3) - 3) < string.length()))
        {
            saveToFile(sb.toString(), outputName);
            sb.setLength(0);
            sb.append(string);
        }
        else
            sb.append(string);
    }

    private static String updateEdge(String source, String dest) 
    {
        Random random = new Random();
        // Updated weights are drawn from [0, 40).
        return "edge " + source + " " + dest + " weight=" + random.nextDouble() * 40;
    }

    private static String updateVertex(String vertex, String value) 
    {
        return "vertex " + vertex + " name=" + "\"" + value + "\"";
    }

    /**
     * Builds a name from the sizes using truncating division, e.g. 1500 vertices, 20000 edges and
     * 3 graphs give "1Kvertices20Kedges3g".
     */
    private static String generateOutputName()
    {
        String s = "";

        if(startingGraphVertices >= 1000000)
            s += startingGraphVertices / 1000000 + "Mvertices";
        else if(startingGraphVertices >= 1000)
            s += startingGraphVertices / 1000 + "Kvertices";
        else 
            s += startingGraphVertices + "vertices";

        if(startingGraphEdges >= 1000000)
            s += startingGraphEdges / 1000000 + "Medges";
        else if(startingGraphEdges >= 1000)
            s += startingGraphEdges / 1000 + "Kedges";
        else 
            s += startingGraphEdges + "edges";

        s +=  nGraphs + "g";
        
        return s;
    }

    private static String createEdge(String source, String dest, HashMap<String, String> attributes)
    {
        Random random = new Random();
        // New edge weights are drawn from [0, 30).
        return "edge " + source + " " + dest + " weight=" + random.nextDouble() * 30;
    }

    //Creates an attribute declaration line: "type name"
    private static String createAttribute(String type, String name)
    {
        return type + " " + name;
    }

    /**
     * Generates a creation line for a graph, i.e. :
     * graph id (parent)?
     */
    private static String createGraph(String newG, String oldG)
    {
        if(oldG == null)
            return "graph " + newG;
        return "graph " + newG + " " + oldG;
    }

    private static String buildDirectory()
    {
        // Returns two lines, one creating the directory and one entering it.
        return "mkdir " + dirName + System.getProperty("line.separator") + "cd " + dirName;
    }

    // Vertices:
    public static String createVertex(String id, HashMap<String, String> attributes){

        // Without attributes, the vertex gets only a random three-letter name.
        if (attributes == null || attributes.isEmpty()) //If no attribute is specified, just create "name"
            return "vertex " + id + " name=\"" + getRandomString(3) + "\"";

        String vertex = "vertex " + id;
        for(String attribute : attributes.keySet())
        {
            vertex += " " + attribute + "=" + getFormattedString(attributes.get(attribute));
        }
        return vertex;
    }

    private static String getFormattedString(String string) 
    {
        // Digits with an optional dot, such as "3.5" or ".5", stay unquoted; "5." or "abc" are
        // quoted.
        if (string.matches("[0-9]*\\.?[0-9]+")) 
            return string;
         else 
            return "\"" + string + "\"";
    }

    // Returns a random lowercase string of the specified size
    public static String getRandomString(int size) {
        
        char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        
        for (int i = 0; i < size; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        } 
        
        return sb.toString();
    }

    /**
     * The do-while adds before it checks, so the set always holds at least one string even when
     * size is 0 or less; duplicates are redrawn until size distinct strings exist.
     */
    public static HashSet<String> getUniqueStringSet(int size, int stringSize) {
        
        HashSet<String> hs = new HashSet<String>();
       
       do
	   {
            hs.add(getRandomString(stringSize));
       } 
       while( hs.size() < size );
       
        return hs;

    }

    private static void saveToFile(String output, String outputName)
    {
        PrintWriter out;
        try 
        {
            // FileWriter opens in append mode, so every chunk and every run with the same name add
            // to the end of the existing file.
            out = new PrintWriter(new BufferedWriter(new FileWriter(outputName + ".txt", true)));
            out.print(output);
            out.close();
        } 
        catch (FileNotFoundException e) 
        {
            // I/O errors are only printed, so generation goes on and the chunk is lost.
            e.printStackTrace();
        } 
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
