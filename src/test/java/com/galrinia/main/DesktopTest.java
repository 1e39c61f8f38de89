/*
 * Starts the program, sorts its four view canvases by screen position, and opens WALL.LDR by
 * parsing it and merging the project into the shared Model. The ordered tests then drive the
 * window with the robot: title and drawing, selection by click, recolouring from the palette,
 * turning, panning and zooming, and no return of a removed project. They share the project and the
 * wedge, and each relies on the state the one before it leaves, so the @Order numbers must stay.
 */
package com.galrinia.main;

import static com.galrinia.Screen.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.geometry.Shape;
import com.galrinia.ldraw.Project;
import com.galrinia.model.Model;
import com.galrinia.viewport.Canvas;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JViewport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs on an open model: File > Open, Select, Recolour and Navigate, in the running program.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DesktopTest {

    /**
     * Set once in openTheSampleModel and read by every test; wedge is the project's first shape of
     * colour 1.
     */
    static Desktop desktop;
    static Canvas front, top, right, isometric;
    static Project project;
    static Shape wedge;

    @BeforeAll
    static void openTheSampleModel() {
        Main.main(new String[0]);
        desktop = Desktop.getInstance();
        waitFor(desktop::isShowing);
        // the views, ordered as they stand: front and top on the left, right and isometric on the right
        List<Canvas> views = findAll(desktop.getContentPane(), Canvas.class).stream()
                .filter(c -> !(c.getParent() instanceof JViewport))
                .sorted(Comparator.comparingInt((Canvas c) -> c.getLocationOnScreen().x).thenComparingInt(c -> c.getLocationOnScreen().y))
                .collect(Collectors.toList());
        front = views.get(0);
        top = views.get(1);
        right = views.get(2);
        isometric = views.get(3);

        // File > Open, as the menu does it with the chosen file
        project = Project.from_File(new File("C:/LDraw/MODELS/WALL.LDR"), (short) 4);
        Model.getInstance().merge(project);
        wedge = project.getShapes().stream().filter(s -> s.getColorCode() == 1).findFirst().get();
    }

    static Point inside(Rectangle r) {
        // Returns a point three quarters across and a third down the area, for example (130, 60)
        // for an area at (100, 50) that is 40 by 30.
        return new Point(r.x + r.width * 3 / 4, r.y + r.height / 3);
    }

    @Test
    @Order(1)
    void openShowsTheFileNameAndDrawsTheModelInEveryView() {
        waitFor(() -> "WALL.LDR".equals(desktop.getTitle()));
        for (Canvas view : new Canvas[] { front, top, right, isometric }) {
            // waitFor retries until every view shows both red and blue pixels.
            waitFor(() -> find(view, com.galrinia.Screen::red) != null && find(view, com.galrinia.Screen::blue) != null);
        }
    }

    @Test
    @Order(2)
    void aClickSelectsThePartUnderTheMouseAndAClickOnNothingClearsIt() {
        waitFor(() -> area(front, com.galrinia.Screen::blue) != null);
        BufferedImage before = capture(front);
        click(front, inside(area(front, com.galrinia.Screen::blue)));
        waitFor(wedge::getIsSelected);
        // Exactly one shape may be selected, so the click must not also select a part behind the
        // wedge.
        assertEquals(1, project.getShapes().stream().filter(Shape::getIsSelected).count());
        // the selection box is drawn
        waitFor(() -> !Arrays.equals(pixels(capture(front)), pixels(before)));

        // With no part under the corner point (3, 3), the click clears the selection.
        click(front, new Point(3, 3));
        waitFor(() -> project.getShapes().stream().noneMatch(Shape::getIsSelected));
    }

    @Test
    @Order(3)
    void aPaletteColourRecoloursTheSelectedPart() {
        Rectangle wedgeArea = area(front, com.galrinia.Screen::blue);
        Point p = inside(wedgeArea);
        // Test 2 cleared the selection, so the wedge is selected again before the palette is used.
        click(front, p);
        waitFor(wedge::getIsSelected);

        // The palette labels' text starts with a space, and the click goes to the label's parent,
        // at (5, 5) inside it.
        JLabel yellow = findComponent(desktop.getContentPane(), JLabel.class, l -> " YELLOW".equals(l.getText()));
        click(yellow.getParent(), new Point(5, 5));
        waitFor(() -> wedge.getColorCode() == 14);
        // The screen point that was inside the blue wedge must now read as yellow, while the first
        // shape keeps its colour 4.
        waitFor(() -> yellow(capture(front).getRGB(p.x, p.y)));
        assertEquals(4, project.getShapes().get(0).getColorCode());
    }

    @Test
    @Order(4)
    void dragsTurnAndPanAndTheWheelZooms() {
        // a left drag turns the isometric view, not the front view
        BufferedImage iso = capture(isometric);
        drag(isometric, new Point(isometric.getWidth() / 2, isometric.getHeight() / 2), 60, 30, InputEvent.BUTTON1_DOWN_MASK);
        waitFor(() -> !Arrays.equals(pixels(capture(isometric)), pixels(iso)));
        BufferedImage frontImage = capture(front);
        drag(front, new Point(5, 5), 60, 30, InputEvent.BUTTON1_DOWN_MASK);
        // A change can be waited for but its absence cannot, so the test waits half a second and
        // then requires identical pixels.
        robot.delay(500);
        assertArrayEquals(pixels(frontImage), pixels(capture(front)));

        // a right drag pans the front view with the mouse
        Rectangle before = area(front, com.galrinia.Screen::red);
        drag(front, new Point(5, 5), 40, 0, InputEvent.BUTTON3_DOWN_MASK);
        waitFor(() -> area(front, com.galrinia.Screen::red).x != before.x);
        // A 40 pixel right drag must move the red area 40 pixels right, within 3, and leave its y
        // where it was.
        assertEquals(before.x + 40, area(front, com.galrinia.Screen::red).x, 3);
        assertEquals(before.y, area(front, com.galrinia.Screen::red).y, 3);

        // the wheel zooms the top view
        Rectangle topBefore = area(top, com.galrinia.Screen::red);
        Point s = top.getLocationOnScreen();
        robot.mouseMove(s.x + 5, s.y + 5);
        robot.mouseWheel(-1);
        waitFor(() -> area(top, com.galrinia.Screen::red).width != topBefore.width);
    }

    @Test
    @Order(5)
    void aColourDoesNotBringARemovedProjectBack() throws Exception {
        Model.getInstance().remove(Project.class, project);
        // The empty title shows the removal has been handled before the colour click is tried.
        waitFor(() -> "".equals(desktop.getTitle()));
        JLabel red = findComponent(desktop.getContentPane(), JLabel.class, l -> " RED".equals(l.getText()));
        click(red.getParent(), new Point(5, 5));
        robot.delay(500);
        // The Project class was stored before, so getAllInstances answers with an empty list
        // instead of throwing.
        assertTrue(Model.getInstance().getAllInstances(Project.class).isEmpty());
    }

    static int[] pixels(BufferedImage img) {
        // Reads the whole image as ARGB ints, row after row, so two captures can be compared with
        // Arrays.equals.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }
}
