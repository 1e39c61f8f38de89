/*
 * Starts the program on a library whose list files were deleted and checks what that first start
 * builds: Parts.lst sorted by description, Primitives.lst holding sub-parts, primitives and hi-res
 * primitives, and parts tabs that group each description under its first letter. It then deletes
 * Primitives.lst, empties the description list and reads the part files again. Afterwards no file
 * may be listed twice, and a new parts bag must show the same trees as the first start.
 */
package com.galrinia.ldraw;

import static com.galrinia.Screen.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.components.PartsBagComponent;
import com.galrinia.main.Desktop;
import com.galrinia.main.Main;
import com.galrinia.viewport.Canvas;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

/**
 * First start on a library without Parts.lst and Primitives.lst, then the next start.
 * The tests run on a copy of the sample library (target/ldraw).
 */
class PartsLibraryTest {

    @Test
    void theFirstStartWritesTheSortedListsAndTheNextStartReadsThem() throws Exception {
        Path partsList = Path.of("C:/LDraw/Parts.lst");
        Path primitivesList = Path.of("C:/LDraw/Primitives.lst");
        // Both lists are deleted so the start cannot read them and must build them from the part
        // files; GB100.DAT is checked first so that a missing library fails here and not in the
        // list comparison.
        Files.deleteIfExists(partsList);
        Files.deleteIfExists(primitivesList);
        assertTrue(new File("C:/LDraw/PARTS/GB100.DAT").exists());

        Main.main(new String[0]);
        Desktop desktop = Desktop.getInstance();
        waitFor(desktop::isShowing);

        // Parts.lst is ordered by description, not by file name: GB300 (Arch) comes before GB200
        // (Brick).
        assertEquals(List.of(
                "GB100.DAT     Angle Block 1 x 1",
                "GB300.DAT     Arch Tile 1 x 2",
                "GB200.DAT     Brick 1 x 2",
                "GB400.DAT     Wedge 2 x 2"), Files.readAllLines(partsList));
        // Primitives.lst puts the S/ sub-part first, then the plain primitives, then the 48/
        // hi-res one, each name padded to a column before its description.
        assertEquals(List.of(
                "S/GB100S01.DAT     ~Angle Block Side",
                "CUBE.DAT           Cube Unit",
                "RAMP.DAT           Ramp Unit",
                "48/OCT.DAT         Octagon Disc Hi-Res"), Files.readAllLines(primitivesList));

        JTabbedPane tabs = (JTabbedPane) findComponent(desktop.getContentPane(), JTabbedPane.class, t -> "PARTS".equals(t.getTitleAt(0)));
        Map<String, String> firstStart = trees(tabs);
        assertEquals("{PARTS=[A: Angle Block 1 x 1, Arch Tile 1 x 2, B: Brick 1 x 2, W: Wedge 2 x 2],"
                + " SUB_PARTS=[~: ~Angle Block Side], PRIMITIVES=[C: Cube Unit, R: Ramp Unit],"
                + " HI_RES_PRIMITIVES=[O: Octagon Disc Hi-Res]}", firstStart.toString());
        Canvas bag = findComponent(desktop.getContentPane(), Canvas.class, c -> c.getParent() instanceof JViewport);
        // Waiting for a dark pixel in the parts bag gives the start time to fill the bag before
        // the descriptions are counted.
        waitFor(() -> find(bag, com.galrinia.Screen::dark) != null);
        assertEachFileOnce();

        // the next start reads the lists, here only Parts.lst, as Primitives.lst is written anew;
        // Parts.lst holds the names upper-cased, as readPartsList reads them
        Files.delete(primitivesList);
        // The descriptions are emptied first so that the count after readPartFiles reflects that
        // read alone.
        PartsLibrary.getInstance().descriptions.clear();
        PartsLibrary.getInstance().readPartFiles();
        assertEachFileOnce();
        Map<String, String> nextStart = trees((JTabbedPane) new PartsBagComponent().partsPanel.getTopComponent());
        assertEquals(firstStart.toString().toUpperCase(), nextStart.toString().toUpperCase());
    }

    static void assertEachFileOnce() {
        // Duplicates show as a gap between the count of distinct file names and the full count;
        // the list itself is the failure message.
        List<String> names = PartsLibrary.getInstance().descriptions.stream().map(d -> d.fileName).collect(Collectors.toList());
        assertEquals(names.stream().distinct().count(), names.size(), names.toString());
    }

    /** Each tab's tree: its letters with the descriptions under them. */
    static Map<String, String> trees(JTabbedPane tabs) {
        Map<String, String> trees = new LinkedHashMap<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab holds a scroll pane whose viewport shows a JTree; the root's children are
            // the letters, and their children are the descriptions.
            TreeModel model = ((JTree) ((JScrollPane) tabs.getComponentAt(i)).getViewport().getView()).getModel();
            StringBuilder text = new StringBuilder();
            Object root = model.getRoot();
            for (int l = 0; l < model.getChildCount(root); l++) {
                Object letter = model.getChild(root, l);
                // Letters are joined by ", ", and descriptions follow their letter's colon, so
                // letter A with two entries prints "A: Angle Block 1 x 1, Arch Tile 1 x 2".
                text.append(l > 0 ? ", " : "").append(letter).append(":");
                for (int d = 0; d < model.getChildCount(letter); d++) {
                    text.append(d > 0 ? "," : "").append(" ").append(model.getChild(letter, d));
                }
            }
            trees.put(tabs.getTitleAt(i), "[" + text + "]");
        }
        return trees;
    }
}
