/*
 * Runs the whole program through Main.main and drives the parts trees with real mouse clicks. It
 * then checks which parts the parts bag holds by reading its canvas's project. The bag is found as
 * the Canvas inside a JViewport and each tree by its root label. Every step waits, up to waitFor's
 * 15-second limit, for the bag's contents and for dark pixels showing it has drawn.
 */
package com.galrinia.components;

import static com.galrinia.Screen.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.ldraw.PartEmbeded;
import com.galrinia.ldraw.Project;
import com.galrinia.main.Desktop;
import com.galrinia.main.Main;
import com.galrinia.viewport.Canvas;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JViewport;

import org.junit.jupiter.api.Test;

/**
 * Parts tree: choosing a letter fills the parts bag with that folder's parts.
 */
class PartsBagComponentTest {

    @Test
    void aLetterFillsThePartsBagWithThatFolder() throws Exception {
        Main.main(new String[0]);
        Desktop desktop = Desktop.getInstance();
        waitFor(desktop::isShowing);
        Canvas bag = findComponent(desktop.getContentPane(), Canvas.class, c -> c.getParent() instanceof JViewport);
        JTree tree = findComponent(desktop.getContentPane(), JTree.class, t -> "PARTS".equals(t.getModel().getRoot().toString()));
        waitFor(() -> find(bag, com.galrinia.Screen::dark) != null);
        // Before any row is chosen, the bag already holds the same parts that choosing A gives
        // below.
        assertEquals(List.of("GB100.DAT", "GB300.DAT"), shown(bag));

        chooseRow(tree, 2); // B
        waitFor(() -> List.of("GB200.DAT").equals(shown(bag)));
        waitFor(() -> find(bag, com.galrinia.Screen::dark) != null);

        chooseRow(tree, 1); // A
        waitFor(() -> List.of("GB100.DAT", "GB300.DAT").equals(shown(bag)));
        waitFor(() -> find(bag, com.galrinia.Screen::dark) != null);

        // a letter of another tab fills the bag from that tab's tree
        JTabbedPane tabs = findComponent(desktop.getContentPane(), JTabbedPane.class, t -> true);
        // Clicks the middle of the second tab to bring the sub-parts tree into view.
        Rectangle tab = tabs.getBoundsAt(1);
        click(tabs, new Point(tab.x + tab.width / 2, tab.y + tab.height / 2));
        JTree subParts = findComponent(desktop.getContentPane(), JTree.class, t -> "SUB_PARTS".equals(t.getModel().getRoot().toString()));
        waitFor(subParts::isShowing);
        chooseRow(subParts, 1); // ~
        waitFor(() -> List.of("S/GB100S01.DAT").equals(shown(bag)));

        // the threads that loaded the parts end once the bag is filled
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-")));
    }

    /**
     * Clicks the middle of a row; getRowBounds gives null for a row that is not shown, so the row
     * must be visible.
     */
    static void chooseRow(JTree tree, int row) {
        Rectangle r = tree.getRowBounds(row);
        click(tree, new Point(r.x + r.width / 2, r.y + r.height / 2));
    }

    /** The parts of the project that the parts bag shows. */
    static List<String> shown(Canvas bag) {
        try {
            Field field = Canvas.class.getDeclaredField("project");
            field.setAccessible(true);
            Project project = (Project) field.get(bag);
            // A null project, as when the bag is cleared, gives an empty list.
            if (project == null) {
                return List.of();
            }
            // Every shape must be a PartEmbeded; any other shape throws ClassCastException and
            // fails the test.
            return project.getShapes().stream().map(s -> ((PartEmbeded) s).fileName).collect(Collectors.toList());
        } catch (ReflectiveOperationException ex) {
            // A missing or renamed field fails the test instead of passing silently.
            throw new AssertionError(ex);
        }
    }
}
