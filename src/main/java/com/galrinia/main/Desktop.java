package com.galrinia.main;

import com.galrinia.components.PartsBagComponent;
import com.galrinia.enumerations.Enumerations;
import com.galrinia.geometry.Shape;
import com.galrinia.ldraw.ColorLibrary;
import com.galrinia.ldraw.Project;
import com.galrinia.model.Model;
import com.galrinia.model.ModelListener;
import com.galrinia.viewport.Canvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * The <code>Desktop</code> class represents the desktop view.
 * <p>
 * The <code>Desktop</code> is implemented as a singleton.
 */
public final class Desktop extends JFrame {
    private final Logger log;
    private final Configuration config = Configuration.getInstance();

    private Project project;

    private Canvas front, right, top, isometric;
    private JTabbedPane colorPanel;
    private PartsBagComponent partsComponent;
    private JSplitPane leftToolSplit, rightToolSplit, leftSplit, rightSplit, mainSplit;
    private JMenuBar menuBar;

    private JFileChooser fileChooser;
    private JDialog aboutBox;

    private static Desktop instance = null;

    /**
     * Gets the unique instance of the <code>Desktop</code> class.
     * 
     * @return The unique instance of the <code>Desktop</code> class.
     */
    public static Desktop getInstance() {
        synchronized (Desktop.class) {
            if (Desktop.instance == null) {
                Desktop.instance = new Desktop();
            }
        }
        return Desktop.instance;
    }

    /**
     * Initializes a new instance of the {@code Desktop} class.
     */
    private Desktop() {
        // Initialize the variables
        this.log = Logger.getLogger(this.getClass().getName());

        // Create the color, parts and view panels
        this.createColorPanel();
        this.partsComponent = new PartsBagComponent();
        // The canvases and the colour, parts and menu components must exist before init() places
        // them in split panes. The project listener is registered last because its callbacks
        // dereference all four canvases.
        this.createViewPanel();

        // Create the menu bar
        this.createMenuBar();

        // Initialize main components
        this.init();

        // Add a project listener
        Model.getInstance().addListener(Project.class, new ProjectListener());
    }

    /**
     * Initializes the desktop.
     */
    private void init() {
        // Set the basic characteristics of the frame
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.setPreferredSize(new Dimension(1600, 1024));
        // The actual size is set here, not just the preferred size, because init() reads
        // getHeight() and getWidth() below. Before this call both return 0 and every divider would
        // land near zero.
        this.setSize(new Dimension(1600, 1024));

        // Create a panel for the views
        this.leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        this.leftSplit.setTopComponent(this.front);
        this.leftSplit.setBottomComponent(this.top);
        // With the 1024-pixel frame height, this puts the divider at 512, so the front and top
        // views each get half the height.
        this.leftSplit.setDividerLocation(this.getHeight() / 2);

        this.rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        this.rightSplit.setTopComponent(this.right);
        this.rightSplit.setBottomComponent(this.isometric);
        this.rightSplit.setDividerLocation(this.getHeight() / 2);

        this.mainSplit = new JSplitPane();
        this.mainSplit.setLeftComponent(this.leftSplit);
        this.mainSplit.setRightComponent(this.rightSplit);
        // Subtracting 400 leaves room for the two 200-pixel tool panels. With a width of 1600 the
        // divider sits at (1600 - 400) / 2 = 600.
        this.mainSplit.setDividerLocation((this.getWidth() - 400) / 2);
        new SplitPaneSynchronizer(this.leftSplit, this.rightSplit);

        // Place the parts panel and the color panel around the views
        this.leftToolSplit = new JSplitPane();
        this.leftToolSplit.setDividerLocation(200);
        this.leftToolSplit.setLeftComponent(this.partsComponent.partsPanel);
        this.leftToolSplit.setRightComponent(this.mainSplit);

        this.rightToolSplit = new JSplitPane();
        // This keeps the colour panel 200 pixels wide: 1600 - 200 = 1400.
        this.rightToolSplit.setDividerLocation(this.getWidth() - 200);
        this.rightToolSplit.setLeftComponent(this.leftToolSplit);
        this.rightToolSplit.setRightComponent(this.colorPanel);

        //Specify the content pane's layout
        this.setLayout(new BorderLayout());
        add(this.rightToolSplit, BorderLayout.CENTER);
        this.add(this.menuBar, BorderLayout.NORTH);
    }

    /**
     * Finishes the initialization of the views and the parts panel.
     */
    public void postInit() {
        // Init the view panels
        this.front.postInit();
        this.right.postInit();
        this.top.postInit();
        this.isometric.postInit();

        // Init the parts panel
        this.partsComponent.postInit();
    }

    /**
     * Represents a listener for a project change.
     */
    private class ProjectListener extends ModelListener<Project> {
        /**
         * Invoked when a new object is added.
         * 
         * @param p
         *            The new object.
         */
        @Override
        public void add(Project p) {
            // Show the new project in all views
            Desktop.this.project = p;
            // setTitle uses the project's file name, so p must be non-null here.
            Desktop.this.setTitle(Desktop.this.project.getFileName());
            Desktop.this.front.setProject(Desktop.this.project);
            Desktop.this.right.setProject(Desktop.this.project);
            Desktop.this.top.setProject(Desktop.this.project);
            Desktop.this.isometric.setProject(Desktop.this.project);
        }

        /**
         * Invoked when an object is updated.
         * 
         * @param p
         *            Represents the updated object.
         */
        @Override
        public void update(Project p) {
            // Update the existing model
            Desktop.this.project = p;
            Desktop.this.setTitle(Desktop.this.project.getFileName());
            Desktop.this.front.setProject(Desktop.this.project);
            Desktop.this.right.setProject(Desktop.this.project);
            Desktop.this.top.setProject(Desktop.this.project);
            Desktop.this.isometric.setProject(Desktop.this.project);
        }

        /**
         * Invoked when an object has been removed.
         * 
         * @param p
         *            Represents the removed object.
         */
        @Override
        public void remove(Project p) {
            // Clear the project from all views
            Desktop.this.project = null;
            // Removal clears the title and passes null to every canvas.
            Desktop.this.setTitle("");
            Desktop.this.front.setProject(null);
            Desktop.this.right.setProject(null);
            Desktop.this.top.setProject(null);
            Desktop.this.isometric.setProject(null);
        }
    }

    /**
     * Creates the view panel.
     */
    private void createViewPanel() {
        this.front = new Canvas(Enumerations.ViewAngleModes.FRONT);
        this.right = new Canvas(Enumerations.ViewAngleModes.RIGHT);
        this.top = new Canvas(Enumerations.ViewAngleModes.TOP);
        this.isometric = new Canvas(Enumerations.ViewAngleModes.ISOMETRIC);
    }

    /**
     * Creates the color panel.
     */
    private void createColorPanel() {
        // Get the color library
        ColorLibrary colorLib = ColorLibrary.getInstance();
        // The key set has no defined order, so the codes are sorted to make each tab list its
        // colours in ascending code order.
        Short[] colorCodes = colorLib.colors.keySet().toArray(new Short[0]);
        Arrays.sort(colorCodes);

        // Iterate through all colors and check the longest name
        int longestName = 0;
        for (short i = 0; i < colorCodes.length; i++) {
            if (colorLib.colors.get(colorCodes[i]).name.length() > longestName) {
                longestName = colorLib.colors.get(colorCodes[i]).name.length();
            }
        }

        this.colorPanel = new JTabbedPane();
        for (final Enumerations.MaterialTypes materialType : Enumerations.MaterialTypes.values()) {
            this.createColorSet(colorLib, colorCodes, longestName, materialType);
        }
        this.colorPanel.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // Selecting by ordinal works only because createColorSet inserts each tab at its material
        // type's ordinal, in enum order.
        this.colorPanel.setSelectedIndex(Enumerations.MaterialTypes.PLASTIC.ordinal());
    }

    /**
     * Creates a color set.
     * 
     * @param colorLib
     *            The color library.
     * @param colorCodes
     *            The list of all color codes.
     * @param longestName
     *            The longest name.
     * @param materialType
     *            The desired material type.
     */
    private void createColorSet(ColorLibrary colorLib, Short[] colorCodes, int longestName,
            Enumerations.MaterialTypes materialType) {
        int numColors = 0;
        JPanel colorList = new JPanel();
        for (short i = 0; i < colorCodes.length; i++) {
            // Create a color value and draw the color
            final JPanel value = new JPanel();
            value.setPreferredSize(new Dimension(25, 25));
            // Colour rejects components outside 0..255, so each stored component must lie in
            // -128..127. For example, -128 maps to 0 and 127 maps to 255.
            value.setBackground(new Color(colorLib.colors.get(colorCodes[i]).fillColor.red + 128,
                    colorLib.colors.get(colorCodes[i]).fillColor.green + 128,
                    colorLib.colors.get(colorCodes[i]).fillColor.blue + 128));

            // Create the color label and set the name of the color
            JLabel label = new JLabel();
            label.setFont(new Font("Arial Narrow", Font.BOLD, 12));
            label.setForeground(Color.BLACK);
            label.setText(" " + colorLib.colors.get(colorCodes[i]).name);

            // Create the panel for the color
            final JPanel color = new JPanel();
            color.setLayout(new BorderLayout());
            // The row is 25 pixels for the swatch plus roughly 5 pixels per character of the
            // longest name, plus a small margin. A 20-character longest name gives 20 * 5 + 28 =
            // 128 pixels.
            color.setPreferredSize(new Dimension(longestName * 5 + 28, 25));
            color.add(value, BorderLayout.WEST);
            color.add(label, BorderLayout.CENTER);
            color.addMouseListener(new mouseListener(colorCodes[i]));

            // A row is built for every code, but only rows whose material type matches this tab
            // are added and counted.
            if (colorLib.colors.get(colorCodes[i]).materialType == materialType) {
                numColors++;
                colorList.add(color);
            }
        }
        // Each row is 25 pixels tall plus the panel's default 5-pixel layout gap, so the list
        // needs 30 pixels per row. Ten colours give 300 pixels. Fixing the preferred size lets the
        // scroll pane scroll vertically, and the width matches the rows so they stack one per
        // line.
        colorList.setPreferredSize(new Dimension(longestName * 5 + 28, 30 * numColors));

        // Add the panel
        JScrollPane scrollPane = new JScrollPane(colorList);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // The tab is inserted at the type's ordinal, so tab indices equal ordinals only while tabs
        // are created in values() order.
        this.colorPanel.add(scrollPane, materialType.ordinal());
        this.colorPanel.setTitleAt(materialType.ordinal(), materialType.toString());
    }

    /**
     * Each colour row gets its own listener holding that row's colour code. Only clicks are
     * handled.
     */
    public class mouseListener implements MouseListener {
        private final short colorCode;

        public mouseListener(short colorCode) {
            this.colorCode = colorCode;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // No project loaded yet, nothing to color
            if (Desktop.this.project == null) {
                return;
            }
            // Set the color to all selected parts
            for (Shape shape : Desktop.this.project.getShapes()) {
                if (shape.getIsSelected()) {
                    shape.setColorCode(this.colorCode);
                }
            }
            // The project is merged back after every click, even when no shape was selected.
            Model.getInstance().merge(Desktop.this.project);
        }

        @Override
        public void mousePressed(MouseEvent e) {

        }

        @Override
        public void mouseReleased(MouseEvent e) {

        }

        @Override
        public void mouseEntered(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent e) {

        }
    }

    /**
     * Creates the menu bar
     */
    private void createMenuBar() {
        // =========================================================================================
        // File menu
        // =========================================================================================

        // File menu items
        JMenuItem fileMenuOpen = new JMenuItem("Open");
        fileMenuOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Let the user select a part file and load it as project
                File file = Desktop.this.selectDestinationFile("Select Part", "", ".dat");
                // file is null when the dialog was not approved, and it is passed on unchanged.
                Project project = Project.from_File(file, config.defaultColorCode);
                Model.getInstance().merge(project);
            }
        });
        fileMenuOpen.setName("fileMenuOpen");
        JMenuItem fileMenuExit = new JMenuItem("Exit");
        fileMenuExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exit the application
                System.exit(0);
            }
        });
        fileMenuExit.setName("fileMenuExit");

        // File sub menu
        JMenu fileMenu = new JMenu("File");
        fileMenu.setName("fileMenu");
        fileMenu.add(fileMenuOpen);
        fileMenu.add(fileMenuExit);

        // =========================================================================================
        // Help menu
        // =========================================================================================

        // Help menu items
        JMenuItem aboutMenuItem = new JMenuItem("About");
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Show the about box
                Desktop.this.showAboutBox();
            }
        });
        aboutMenuItem.setName("aboutMenuItem");

        // Help sub menu
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setName("helpMenu");
        helpMenu.add(aboutMenuItem);

        // =========================================================================================
        // Main menu
        // =========================================================================================

        // Create the menu bar
        this.menuBar = new JMenuBar();
        this.menuBar.setName("menuBar");
        this.menuBar.add(fileMenu);
        this.menuBar.add(helpMenu);
    }

    /**
     * Shows the about box.
     */
    public void showAboutBox() {
        this.log.info("HELP");
        // The dialog is built once and reused. HIDE_ON_CLOSE keeps it alive after closing so the
        // next call only shows it again.
        if (this.aboutBox == null) {
            this.aboutBox = new JDialog(this, "About");
            this.aboutBox.setName("aboutBox");
            this.aboutBox.add(new JLabel("Galrinia - LDraw model viewer", JLabel.CENTER));
            this.aboutBox.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            this.aboutBox.setSize(300, 120);
        }
        // The dialog is re-centred on every call, so it follows the frame if the frame has moved.
        this.aboutBox.setLocationRelativeTo(this);
        this.aboutBox.setVisible(true);
    }

    public static class FileFilter extends javax.swing.filechooser.FileFilter {
        private final String fileExtension;

        public FileFilter(String fileExtension) {
            this.fileExtension = fileExtension;
        }

        @Override
        public boolean accept(File file) {
            if (file == null) {
                // A null file raises an exception here instead of being rejected.
                throw new IllegalArgumentException("nullValue.FileIsNull");
            }
            // Only the file name is lower-cased, so the extension must be given in lower case to
            // match. For example, ".dat" matches "CAR.DAT". Directories always pass so the user
            // can navigate into them.
            return file.isDirectory() || file.getName().toLowerCase().endsWith(this.fileExtension);
        }

        @Override
        public String getDescription() {
            return "LDraw Model (ldr)";
        }
    }

    private File selectDestinationFile(String title, String filename, String fileExtension) {
        File destFile = null;
        // The chooser is created once. Its start directory and filter come from the first call
        // only, and later calls' fileExtension affects only the suffix added below.
        if (this.fileChooser == null) {
            this.fileChooser = new JFileChooser();
            this.fileChooser.setCurrentDirectory(new File(Configuration.ldrawDir));
            this.fileChooser.addChoosableFileFilter(new Desktop.FileFilter(fileExtension));
        }

        this.fileChooser.setDialogTitle(title);
        this.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        this.fileChooser.setMultiSelectionEnabled(false);
        this.fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        this.fileChooser.setName(filename);

        int status = this.fileChooser.showSaveDialog(null);
        // destFile stays null on cancel or error, so callers receive null in those cases.
        if (status == JFileChooser.APPROVE_OPTION) {
            destFile = this.fileChooser.getSelectedFile();
            // The extension is appended only when the name lacks it and no file of that exact name
            // exists. For example, "car" becomes "car.dat", but an existing file named "car" is
            // returned as is. This check is case-sensitive, unlike the filter.
            if (!destFile.getName().endsWith(fileExtension) && !destFile.exists()) {
                destFile = new File(destFile.getPath() + fileExtension);
            }
        }
        return destFile;
    }
}
