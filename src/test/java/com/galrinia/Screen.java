package com.galrinia;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

/**
 * Test helper: reads what the screen shows and moves the mouse as a user does.
 */
public final class Screen {

    /**
     * One robot for all tests, with 30 ms between its events. Creating the class throws
     * IllegalStateException where the platform refuses a Robot.
     */
    public static final Robot robot;

    static {
        try {
            robot = new Robot();
            robot.setAutoDelay(30);
        } catch (AWTException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private Screen() {
    }

    public static BufferedImage capture(Component c) {
        // Waits for pending events so the capture shows their result. The component must be
        // showing on screen.
        robot.waitForIdle();
        return robot.createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize()));
    }

    /** The first point of the component, in its own coordinates, whose RGB the test accepts; null if none. */
    public static Point find(Component c, IntPredicate rgb) {
        BufferedImage img = capture(c);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if (rgb.test(img.getRGB(x, y))) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /** The bounds of the component's pixels whose RGB the test accepts; null if none. */
    public static Rectangle area(Component c, IntPredicate rgb) {
        BufferedImage img = capture(c);
        Rectangle area = null;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if (rgb.test(img.getRGB(x, y))) {
                    if (area == null) {
                        area = new Rectangle(x, y, 1, 1);
                    } else {
                        area.add(new Rectangle(x, y, 1, 1));
                    }
                }
            }
        }
        return area;
    }

    public static boolean dark(int rgb) {
        // The rgb is packed ARGB, as getRGB returns it; each channel is 0..255.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return r < 110 && g < 110 && b < 110;
    }

    public static boolean blue(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return b > r + 50 && b > g + 50;
    }

    public static boolean yellow(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return r > 100 && g > 80 && b < r - 60 && b < g - 40;
    }

    public static boolean red(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return r > g + 60 && r > b + 60;
    }

    /** Presses and releases the buttons at the point, in the component's coordinates. */
    public static void click(Component c, Point p, int buttons) {
        Point s = c.getLocationOnScreen();
        robot.mouseMove(s.x + p.x, s.y + p.y);
        robot.mousePress(buttons);
        robot.mouseRelease(buttons);
    }

    public static void click(Component c, Point p) {
        click(c, p, InputEvent.BUTTON1_DOWN_MASK);
    }

    /** Drags from a point by an offset, in steps, with the buttons held. */
    public static void drag(Component c, Point from, int dx, int dy, int buttons) {
        Point s = c.getLocationOnScreen();
        robot.mouseMove(s.x + from.x, s.y + from.y);
        robot.mousePress(buttons);
        for (int i = 1; i <= 5; i++) {
            robot.mouseMove(s.x + from.x + dx * i / 5, s.y + from.y + dy * i / 5);
        }
        robot.mouseRelease(buttons);
    }

    /**
     * Returns at once if the condition already holds. Otherwise it polls every 100 ms and fails
     * after 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            robot.delay(100);
        }
    }

    /** The components of the type under the container, in their order. */
    public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }

    /** The first component of the type under the container that the test accepts. */
    public static <T extends Component> T findComponent(Container root, Class<T> type, Predicate<T> test) {
        // Null if no component matches.
        return findAll(root, type).stream().filter(test).findFirst().orElse(null);
    }
}
