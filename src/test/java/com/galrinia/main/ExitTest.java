/*
 * Starts the program in a second JVM with the same Java, classpath and log4j setting, and waits
 * until its window shows at the top left. The robot then opens the menu there and picks the third
 * item by keyboard. The process must end with exit code 0 within 20 seconds.
 */
package com.galrinia.main;

import static com.galrinia.Screen.robot;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * File > Exit ends the program: the program runs in its own process, on the same screen.
 */
class ExitTest {

    @Test
    void fileExitEndsTheProgram() throws Exception {
        Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dlog4j.configuration=" + System.getProperty("log4j.configuration"),
                "-cp", System.getProperty("java.class.path"), Main.class.getName())
                .inheritIO().start();
        try {
            // wait for the menu bar at the top left of the screen
            long end = System.currentTimeMillis() + 30000;
            // The window counts as up once the pixel at (5, 5) differs from the one at (5, 1190);
            // the loop fails if the process dies or 30 seconds pass.
            while (robot.getPixelColor(5, 5).getRGB() == robot.getPixelColor(5, 1190).getRGB()) {
                assertTrue(program.isAlive() && System.currentTimeMillis() < end, "the window did not come up");
                robot.delay(200);
            }
            robot.delay(2000);
            robot.mouseMove(15, 8);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            robot.delay(500);
            for (int key : new int[] { KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER }) {
                robot.keyPress(key);
                robot.keyRelease(key);
            }
            assertTrue(program.waitFor(20, TimeUnit.SECONDS));
            assertEquals(0, program.exitValue());
        } finally {
            // Runs in every case, so a program that did not exit does not outlive the test.
            program.destroyForcibly();
        }
    }
}
