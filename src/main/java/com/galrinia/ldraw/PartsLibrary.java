package com.galrinia.ldraw;

import com.galrinia.enumerations.Enumerations.PartCategories;
import com.galrinia.main.Configuration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * This is the main part of the part library management. All known parts are
 * kept as a list of descriptions holding the relative file name, the absolute
 * path and, once loaded, the part itself.
 */
public final class PartsLibrary {

    private final Logger log;
    private final Configuration config = Configuration.getInstance();
    public ArrayList<PartDescription> descriptions = new ArrayList<PartDescription>();
    private static PartsLibrary instance = null;
    private ExecutorService executorService;

    /**
     * Get the singleton instance of the part library. The part library gets
     * instantiated.
     *
     * @return PartsLibrary one instance
     */
    public static PartsLibrary getInstance() {
        // Every call takes the class lock, including after the instance exists.
        synchronized (PartsLibrary.class) {
            if (instance == null) {
                instance = new PartsLibrary();
            }
        }
        return instance;
    }

    /**
     * Creates a new instance of PartsLibrary, which manages the parts.
     */
    private PartsLibrary() {

        log = Logger.getLogger(this.getClass().getName());

    }

    /**
     * Read all part files. The file names of the sub-parts, primitives, hi-res
     * primitives, parts and models are registered in the library.
     *
     * The primitive list and the parts list are read from disk if they exist.
     * Otherwise the folders are scanned, the parts are loaded and the lists
     * are created and stored on disk in C:/LDraw. If we re-use a primitive
     * list we do not re-load the primitives at all at this point.
     */
    public void readPartFiles() {

        // Order matters: the primitives must be registered before the parts. The list builders
        // find their files through the entries registered by scanDir, not by reading the disk.
        if (fileExists(config.primitivesListFile)) {
            readPrimitivesList(config.primitivesListFile);
        } else {
            // Each partFolders value is a {base, sub-folder} pair. Index 0 is the base that file
            // paths are built from, and index 0 + index 1 is the folder that gets scanned.
            scanDir(config.partFolders.get(PartCategories.SUB_PARTS)[0], config.partFolders.get(PartCategories.SUB_PARTS)[1], false);
            scanDir(config.partFolders.get(PartCategories.PRIMITIVES)[0], config.partFolders.get(PartCategories.PRIMITIVES)[1], false);
            scanDir(config.partFolders.get(PartCategories.HI_RES_PRIMITIVES)[0], config.partFolders.get(PartCategories.HI_RES_PRIMITIVES)[1], false);
            createPrimitivesList(config.primitivesListFile);
        }

        if (fileExists(config.partsListFile)) {
            readPartsList(config.partsListFile);
        } else {
            scanDir(config.partFolders.get(PartCategories.PARTS)[0], config.partFolders.get(PartCategories.PARTS)[1], false);
            createPartsList(config.partsListFile);
        }

        // Models are scanned last, and every time, because the removeIf calls in the list builders
        // drop every entry without a category. Scanning models earlier would lose them. Model
        // entries keep a null category and are never written to a list file.
        scanDir(config.partFolders.get(PartCategories.MODELS)[0], config.partFolders.get(PartCategories.MODELS)[1], true);

    }

    /**
     * Register every entry of a directory as a part description with its
     * relative file name and absolute path.
     *
     * @param path - Directory base path
     * @param subdir - Optional sub-folder
     * @param recursive - also descend into sub-directories
     */
    private void scanDir(String path, String subdir, boolean recursive) {

        // Paths are joined by plain concatenation, so path and subdir need their own trailing
        // separator.
        File dir = new File(path + subdir);
        String[] child = dir.list();
        if (child != null) {
            for (int i = 0; i < child.length; i++) {
                // The recursion moves the current sub-folder into the base path, so relative names
                // keep only the last folder level. For example, base "M/" with folder "A/" holding
                // "B/X.LDR" gives "B/X.LDR". Directory entries are registered too, not only files.
                if (new File(path + subdir + child[i]).isDirectory() && recursive) {
                    scanDir(path + subdir, child[i] + "/", recursive);
                }
                // Names are stored upper-cased with forward slashes so that getPart and
                // getFileNamesFromPath can match them after the same normalisation.
                String abs_filename = (path + subdir + child[i]).replace("\\", "/").toUpperCase();
                String rel_filename = (subdir + child[i]).replace("\\", "/").toUpperCase();
                PartDescription description = new PartDescription();
                description.fileName = rel_filename;
                description.filePath = abs_filename;
                descriptions.add(description);
            }
        }
    }

    /**
     * Read the given parts list file name
     *
     * @param partsListFile
     */
    private void readPartsList(String partsListFile) {

        Scanner s = null;
        try {
            // only read the file if exists
            s = new Scanner(new BufferedReader(new FileReader(partsListFile)));
            while (s.hasNextLine()) {
                String line = s.nextLine().replace("\\", "/").toUpperCase();
                int cut;
                // cut points just past ".DAT". For "3001.DAT  Brick 2 x 4", indexOf gives 4 and
                // cut is 8, so the name is "3001.DAT" and the description is "Brick 2 x 4".
                // Descriptions are upper-cased as well.
                cut = line.indexOf(".DAT");
                cut += 4;
                // At least two characters must follow the cut. A line that ends at, or one
                // character after, the name is skipped.
                if ((cut > 0) && (cut < line.length() - 1)) {
                    String fileName = line.substring(0, cut);
                    String description = line.substring(cut).trim();
                    PartDescription d = new PartDescription();
                    d.category = PartCategories.PARTS;
                    d.fileName = fileName;
                    // Names in the list are taken relative to the parts base folder (index 0). The
                    // part itself stays null until getPart loads it.
                    d.filePath = (config.partFolders.get(PartCategories.PARTS)[0] + fileName).replace("\\", "/").toUpperCase();
                    d.description = description;
                    descriptions.add(d);
                }
            }
            s.close();
        } catch (FileNotFoundException ex) {
            log.error("error: part list file name: " + partsListFile + " reason " + ex);
        }
    }

    /**
     * Read the given primitives list file name
     *
     * @param primitivesListFile
     */
    private void readPrimitivesList(String primitivesListFile) {

        Scanner s = null;
        try {
            // only read the file if exists
            s = new Scanner(new BufferedReader(new FileReader(primitivesListFile)));
            while (s.hasNextLine()) {
                String line = s.nextLine().replace("\\", "/").toUpperCase();
                int cut;
                cut = line.indexOf(".DAT");
                cut += 4;
                if ((cut > 0) && (cut < line.length() - 1)) {

                    String fileName = line.substring(0, cut);
                    String description = line.substring(cut).trim();
                    String filePath = (config.partFolders.get(PartCategories.PRIMITIVES)[0] + fileName).replace("\\", "/").toUpperCase();
                    PartCategories category = PartCategories.PRIMITIVES;
                    // The category comes from the name prefix alone: "S/" is a sub-part, "48/" is
                    // a hi-res primitive, and anything else is a primitive.
                    if (fileName.startsWith("S/")) {
                        category = PartCategories.SUB_PARTS;
                        filePath = (config.partFolders.get(PartCategories.SUB_PARTS)[0] + fileName).replace("\\", "/").toUpperCase();
                    } else if (fileName.startsWith("48/")) {
                        category = PartCategories.HI_RES_PRIMITIVES;
                        filePath = (config.partFolders.get(PartCategories.HI_RES_PRIMITIVES)[0] + fileName).replace("\\", "/").toUpperCase();
                    }

                    PartDescription d = new PartDescription();
                    d.category = category;
                    d.fileName = fileName;
                    d.filePath = filePath;
                    d.description = description;
                    descriptions.add(d);
                }
            }
            s.close();
        } catch (FileNotFoundException ex) {
            log.error("error: part list file name: " + primitivesListFile + " reason " + ex);
        }
    }

    /**
     * Put all the parts in the parts-folder into a sorted ArrayList and output
     * the ArrayList to the given file name to prepare a parts list. Parts whose
     * description starts with "_" or "~" are left out.
     *
     * @param partsListFile
     */
    private void createPartsList(String partsListFile) {

        ArrayList<String> fileNames = getFileNamesFromPath(config.partFolders.get(PartCategories.PARTS)[0] + config.partFolders.get(PartCategories.PARTS)[1]);

        int numRead = 0;
        ArrayList<PartDescription> localDescriptions = new ArrayList<PartDescription>();
        // At least one thread is created. An empty folder would otherwise ask for a pool of size
        // 0, which Executors rejects.
        executorService = Executors.newFixedThreadPool(Math.max(1, Math.min(20, fileNames.size())));
        while (numRead < fileNames.size()) {
            // Files are loaded in batches of at most 20, and each batch is fully awaited before
            // the next is submitted. For example, 45 files run as 20, 20 and 5.
            int reading = Math.min(20, fileNames.size() - numRead);
            ArrayList<Future<Part>> results = new ArrayList<Future<Part>>();
            for (int i = numRead; i < numRead + reading; i++) {
                results.add(executorService.submit(new GetPart(fileNames.get(i))));
            }
            for (Future<Part> result : results) {
                try {
                    Part part = result.get();
                    // Parts without a description, or whose description starts with "_" or "~",
                    // are loaded but neither registered nor written to the list.
                    if ((part.description != null) && !(part.description.startsWith("_") || part.description.startsWith("~"))) {
                        PartDescription d = new PartDescription();
                        d.category = PartCategories.PARTS;
                        d.fileName = part.fileName;
                        d.filePath = (config.partFolders.get(PartCategories.PARTS)[0] + part.fileName).replace("\\", "/").toUpperCase();
                        d.description = part.description;
                        d.part = part;
                        localDescriptions.add(d);
                    }
                } catch (InterruptedException ie) {
                    log.error("interrupted", ie);
                } catch (ExecutionException ee) {
                    log.error("execution problem", ee);
                }
            }
            numRead += reading;
        }
        // All futures have already been awaited, so shutdown only releases the threads.
        executorService.shutdown();

        // All entries here are PARTS, so the sort is by description alone. The same sorted order
        // goes into the library and into the file.
        Collections.sort(localDescriptions, new PartDescriptionComparator());
        descriptions.removeIf(d -> d.category == null); // the listed parts take the place of the scanned files
        descriptions.addAll(localDescriptions);

        int longest = 0;
        for (PartDescription d : localDescriptions) {
            if (d.fileName.length() > longest) {
                longest = d.fileName.length();
            }
        }

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(partsListFile));
            for (PartDescription d : localDescriptions) {
                out.write(d.fileName);
                // Descriptions are padded to one column, at least five spaces past the longest
                // name. With longest 12, "3001.DAT" (8) gets 9 spaces. readPartsList reads this
                // layout back by trimming after ".DAT".
                for (int i = 0; i < longest + 5 - d.fileName.length(); i++) {
                    out.write(" ");
                }
                out.write(d.description + "\n");
            }
            out.close();

        } catch (Exception ex) {
            log.error("Could not create " + partsListFile + " file: " + ex);
        }
    }

    private class GetPart implements Callable<Part> {

        private final String fileName;

        public GetPart(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public Part call() throws Exception {
            return getPart(fileName);
        }
    }

    /**
     * Loads every .DAT entry of one folder in sequence into the given list. It returns the longest
     * file name length for padding; the result is 0 when nothing loads.
     */
    public class CreateList implements Callable<Integer> {

        private final String[] folder;
        private final ArrayList<PartDescription> mapping;
        private final PartCategories category;

        public CreateList(String[] folder, ArrayList<PartDescription> mapping, PartCategories category) {
            this.folder = folder;
            this.mapping = mapping;
            this.category = category;
        }

        @Override
        public Integer call() throws Exception {

            ArrayList<String> partNames = getFileNamesFromPath(folder[0] + folder[1]);

            for (int i = 0; i < partNames.size(); i++) {
                Part part = getPart(partNames.get(i));
                if (part != null) {
                    PartDescription d = new PartDescription();
                    d.category = category;
                    d.fileName = part.fileName;
                    d.filePath = (folder[0] + part.fileName).replace("\\", "/").toUpperCase();
                    d.description = part.description;
                    d.part = part;
                    mapping.add(d);
                }
            }
            int longest = 0;
            for (PartDescription d : mapping) {
                if (d.fileName.length() > longest) {
                    longest = d.fileName.length();
                }
            }
            return longest;
        }
    }

    /**
     * Put all the primitives in the different primitives folders into a sorted
     * ArrayList and output the ArrayList to the given file name to prepare a
     * primitives list.
     *
     * @param primitivesListFile
     */
    private void createPrimitivesList(String primitivesListFile) {

        // Three tasks are submitted, one per folder, so the three categories load in parallel.
        executorService = Executors.newFixedThreadPool(5);
        ArrayList<Future<Integer>> results = new ArrayList<Future<Integer>>();
        ArrayList<PartDescription> subParts = new ArrayList<PartDescription>();
        ArrayList<PartDescription> primitives = new ArrayList<PartDescription>();
        ArrayList<PartDescription> hiResPrimitives = new ArrayList<PartDescription>();
        results.add(executorService.submit(new CreateList(config.partFolders.get(PartCategories.SUB_PARTS), subParts, PartCategories.SUB_PARTS)));
        results.add(executorService.submit(new CreateList(config.partFolders.get(PartCategories.PRIMITIVES), primitives, PartCategories.PRIMITIVES)));
        results.add(executorService.submit(new CreateList(config.partFolders.get(PartCategories.HI_RES_PRIMITIVES), hiResPrimitives, PartCategories.HI_RES_PRIMITIVES)));

        int longest = 0;
        for (Future<Integer> result : results) {
            try {
                // Future.get returns the same value on each call. The second call only reads the
                // finished result again.
                if (result.get() > longest) {
                    longest = result.get();
                }
            } catch (InterruptedException ie) {
                log.error("interrupted", ie);
            } catch (ExecutionException ee) {
                log.error("execution problem", ee);
            }

        }
        executorService.shutdown();

        // The three lists are joined in category order before sorting. The library receives this
        // unsorted order, because the sort below only affects what is written.
        ArrayList<PartDescription> localDescriptions = new ArrayList<PartDescription>(subParts);
        localDescriptions.addAll(primitives);
        localDescriptions.addAll(hiResPrimitives);
        descriptions.removeIf(d -> d.category == null); // the listed primitives take the place of the scanned files
        descriptions.addAll(localDescriptions);
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(primitivesListFile));
            Collections.sort(localDescriptions, new PartDescriptionComparator());
            for (PartDescription d : localDescriptions) {
                out.write(d.fileName);
                for (int i = 0; i < longest + 5 - d.fileName.length(); i++) {
                    out.write(" ");
                }
                out.write(d.description + "\n");
            }
            out.close();
        } catch (Exception ex) {
            log.error("Could not create " + primitivesListFile + "  file: " + ex);
        }
    }

    /**
     * Ordering of String-arrays by second entry
     */
    public class StringArrayComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Compares only index 1, so every array needs at least two entries.
            return ((String[]) o1)[1].compareTo(((String[]) o2)[1]);
        }
    }

    /**
     * Ordering of part descriptions by category, then by description
     */
    public class PartDescriptionComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            PartDescription d1 = (PartDescription) o1;
            PartDescription d2 = (PartDescription) o2;
            if (d1.category == d2.category) {
                return d1.description.compareTo(d2.description);
            } else {
                // Categories are ordered by their enum declaration order.
                return d1.category.ordinal() - d2.category.ordinal();
            }
        }
    }

    /**
     * Returns the file names of the .DAT entries located directly in the given
     * directory path
     *
     * @param path
     */
    public ArrayList<String> getFileNamesFromPath(String path) {
        path = path.replace("\\", "/").toUpperCase();
        ArrayList<String> partNames = new ArrayList<String>();
        for (PartDescription d : descriptions) {
            // Only direct children are returned: after the folder's length, the path must hold no
            // further "/". Names without ".DAT", such as .LDR files and directories, are left out.
            if ((d.filePath.contains(path) && !d.filePath.substring(path.length()).contains("/")) && d.fileName.contains(".DAT")) {
                partNames.add(d.fileName);
            }
        }
        return partNames;
    }

    /**
     * Returns the file name of the entry whose path equals the given string,
     * otherwise null
     *
     * @param description
     * @return
     */
    public String getFileNameFromDescription(String description) {
        description = description.replace("\\", "/").toUpperCase();

        for (PartDescription d : descriptions) {
            // Matches the absolute path, not the description text.
            if (d.filePath.equals(description)) {
                return d.fileName;
            }
        }
        return null;
    }

    /**
     * Get part object via the name.
     *
     * If the part is not yet loaded, we must load it. We search it in the parts
     * folder, the sub-parts folder, the primitives folder and the hi-res
     * primitives folder, in this order. If we do not find anything we look if
     * anything contains the name of the part as a sub string. If it finally
     * fails, we log a warning and return null.
     *
     * @param fileName
     * @return
     */
    public Part getPart(String fileName) {

        if ((fileName == null) || (fileName.isEmpty())) {
            return null;
        }
        fileName = fileName.replace("\\", "/").toUpperCase();
        // A name only has to contain ".DAT" or ".LDR" somewhere; the extension is not checked at
        // the end.
        if (!(fileName.contains(".DAT") || fileName.contains(".LDR"))) {
            return null;
        }

        // The first exact name match wins. The part is loaded at most once and then cached in its
        // description.
        for (PartDescription d : descriptions) {
            if (d.fileName.equals(fileName)) {
                if (d.part != null) {
                    return d.part;
                }
                if (d.filePath != null) {
                    log.debug("creating new part: " + fileName);
                    d.part = Part.from_File(d.filePath, fileName, config.defaultColorCode);
                    return d.part;
                }
            }
        }

        // check the other category folders
        if (fileExists((config.partFolders.get(PartCategories.PARTS)[0] + fileName).replace("\\", "/"))) {
            PartDescription d = new PartDescription();
            d.category = PartCategories.PARTS;
            d.fileName = fileName;
            d.filePath = (config.partFolders.get(PartCategories.PARTS)[0] + fileName).replace("\\", "/").toUpperCase();
            d.part = Part.from_File(d.filePath, fileName, config.defaultColorCode);
            descriptions.add(d);
            return d.part;
        } else if (fileExists((config.partFolders.get(PartCategories.SUB_PARTS)[0] + fileName).replace("\\", "/"))) {
            PartDescription d = new PartDescription();
            d.category = PartCategories.SUB_PARTS;
            d.fileName = fileName;
            d.filePath = (config.partFolders.get(PartCategories.SUB_PARTS)[0] + fileName).replace("\\", "/").toUpperCase();
            d.part = Part.from_File(d.filePath, fileName, config.defaultColorCode);
            descriptions.add(d);
            return d.part;
        } else if (fileExists((config.partFolders.get(PartCategories.PRIMITIVES)[0] + fileName).replace("\\", "/"))) {
            PartDescription d = new PartDescription();
            d.category = PartCategories.PRIMITIVES;
            d.fileName = fileName;
            d.filePath = (config.partFolders.get(PartCategories.PRIMITIVES)[0] + fileName).replace("\\", "/").toUpperCase();
            d.part = Part.from_File(d.filePath, fileName, config.defaultColorCode);
            descriptions.add(d);
            return d.part;
        } else if (fileExists((config.partFolders.get(PartCategories.HI_RES_PRIMITIVES)[0] + fileName).replace("\\", "/"))) {
            PartDescription d = new PartDescription();
            d.category = PartCategories.HI_RES_PRIMITIVES;
            d.fileName = fileName;
            d.filePath = (config.partFolders.get(PartCategories.HI_RES_PRIMITIVES)[0] + fileName).replace("\\", "/").toUpperCase();
            d.part = Part.from_File(d.filePath, fileName, config.defaultColorCode);
            descriptions.add(d);
            return d.part;
        } else {
            // search for substring - start from the front and use the first match
            for (PartDescription d : descriptions) {
                if (d.fileName.contains(fileName)) {
                    if (d.part != null) {
                        return d.part;
                    }
                    if (d.filePath != null) {
                        log.debug("creating new part: " + fileName);
                        d.part = Part.from_File(d.filePath, fileName, config.defaultColorCode);
                        return d.part;
                    }
                }
            }
        }
        log.warn("not found in list fileName: " + fileName);
        return null;
    }

    /**
     * Returns true for directories as well as files.
     */
    private boolean fileExists(String filename) {
        File file = new File(filename);
        return file.exists();
    }

    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        for (PartDescription d : descriptions) {
            // Entries without a description, such as scanned files, print "null".
            strBuffer.append(d.fileName).append(" ").append(d.description).append("\n");
        }
        return strBuffer.toString();
    }
}
