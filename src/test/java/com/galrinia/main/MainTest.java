/*
 * Starts the program once for both tests and checks the window through its Swing components. The
 * first test covers the colour table, the four views plus the parts bag, the parts tabs with their
 * letter folders, and one colour tab per material type. The second checks that Help > About can be
 * shown again after closing without adding a second dialog. Each test waits for the window itself,
 * as their order is not fixed.
 */
package com.galrinia.main;

import static com.galrinia.Screen.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.ldraw.ColorLibrary;
import com.galrinia.viewport.Canvas;

import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Start, as Main does it, and Help > About.
 */
class MainTest {

    static Desktop desktop;

    @BeforeAll
    static void start() {
        Main.main(new String[0]);
        desktop = Desktop.getInstance();
    }

    @Test
    void theWindowComesUpWithTheViewsThePartsAndTheColours() {
        waitFor(desktop::isShowing);
        // Codes 0, 4, 7, 14 and 15 must all be keys of the library's colour map once the window
        // shows.
        assertTrue(ColorLibrary.getInstance().colors.keySet().containsAll(List.of((short) 0, (short) 4, (short) 7, (short) 14, (short) 15)));

        // four views and the parts bag
        Canvas bag = findComponent(desktop.getContentPane(), Canvas.class, c -> c.getParent() instanceof JViewport);
        // Five canvases: the four views and the bag found above.
        assertEquals(5, findAll(desktop.getContentPane(), Canvas.class).size());

        JTabbedPane partsTabs = findComponent(desktop.getContentPane(), JTabbedPane.class, t -> "PARTS".equals(t.getTitleAt(0)));
        assertEquals(List.of("PARTS", "SUB_PARTS", "PRIMITIVES", "HI_RES_PRIMITIVES"), titles(partsTabs));
        JTree parts = findComponent(partsTabs, JTree.class, t -> true);
        // The PARTS tree's root prints as PARTS, and its children are the first letters of the
        // part descriptions: A, B and W.
        assertEquals("[PARTS, [A, B, W]]", "[" + parts.getModel().getRoot() + ", " + children(parts) + "]");

        // The colour tabs are found by the title of their selected tab, PLASTIC, and must number
        // as many as the material types.
        JTabbedPane colorTabs = findComponent(desktop.getContentPane(), JTabbedPane.class, t -> "PLASTIC".equals(t.getTitleAt(t.getSelectedIndex())));
        assertEquals(Enumerations.MaterialTypes.values().length, colorTabs.getTabCount());

        // the parts bag shows the parts of folder A
        waitFor(() -> find(bag, com.galrinia.Screen::dark) != null);
    }

    @Test
    void helpAboutShowsTheAboutBoxAgainAfterItWasClosed() throws Exception {
        waitFor(desktop::isShowing);
        JMenu help = findComponent(desktop.getContentPane(), JMenu.class, m -> "helpMenu".equals(m.getName()));
        JMenuItem about = help.getItem(0);

        // doClick runs on the Swing event thread through invokeAndWait.
        SwingUtilities.invokeAndWait(about::doClick);
        JDialog box = (JDialog) Arrays.stream(desktop.getOwnedWindows()).filter(w -> "aboutBox".equals(w.getName())).findFirst().get();
        waitFor(box::isShowing);

        // A WINDOW_CLOSING event closes the box as the window's close button would.
        box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING));
        waitFor(() -> !box.isShowing());
        SwingUtilities.invokeAndWait(about::doClick);
        waitFor(box::isShowing);
        // After the second click there must still be only one owned window named aboutBox, so the
        // box is shown again rather than added.
        assertEquals(1, Arrays.stream(desktop.getOwnedWindows()).filter(w -> "aboutBox".equals(w.getName())).count());
    }

    static List<String> titles(JTabbedPane tabs) {
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTitleAt(i);
        }
        return List.of(titles);
    }

    static List<String> children(JTree tree) {
        Object root = tree.getModel().getRoot();
        String[] names = new String[tree.getModel().getChildCount(root)];
        for (int i = 0; i < names.length; i++) {
            names[i] = tree.getModel().getChild(root, i).toString();
        }
        return List.of(names);
    }
}
