/*
 * Builds the parts-bag panel: tabbed trees, one per part category and grouped by first letter, sit
 * above a scrolling canvas that shows the parts of the chosen folder. The constructor builds the
 * widgets with an empty canvas. postInit must be called afterwards to load the first folder, A of
 * PARTS. Picking a one-letter node in a tree updates the shared currentState and rebuilds the
 * canvas's project: parts load eight at a time on a thread pool and are laid out three to a row,
 * each rescaled until its measured extent reaches 100. The row count from that layout sets the
 * canvas's preferred height.
 */
package com.galrinia.components;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.events.PartsTreeEvent;
import com.galrinia.geometry.Matrix4f;
import com.galrinia.geometry.Point3f;
import com.galrinia.ldraw.Part;
import com.galrinia.ldraw.PartDescription;
import com.galrinia.ldraw.PartsLibrary;
import com.galrinia.ldraw.Project;
import com.galrinia.main.Configuration;
import com.galrinia.viewport.Canvas;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * This is the view for the Parts Bag
 */
public class PartsBagComponent {

    /** reference to the logger.*/
    private final Logger log;
	private final Configuration config = Configuration.getInstance();
    private final PartsLibrary partsLib = PartsLibrary.getInstance();
	public Canvas partsBag;
    public JSplitPane partsPanel;
    /**
     * Shared selection state: the tree listener writes the category, folder and file name, and
     * createPartsBagProject reads the category and folder to pick which parts to load.
     */
    private PartsTreeEvent currentState = new PartsTreeEvent("PartsTreeEvent");
    /**
     * Grid size of the last layout, used for the canvas preferred size. Height is rows*52+92, so
     * zero rows give 92, and five parts on three columns (two rows) give 196. Width is columns*10.
     */
    private int numPartsBagRows = 0;
    private int numPartsBagCols = 0;
    /**
     * Recreated on every project build and shut down at the end of that build.
     */
    private ExecutorService executorService;

	public PartsBagComponent()
    {
        this.log = Logger.getLogger(getClass().getName());
        init();
    }

    /**
     * Builds one tree tab per category except MODELS, in a fixed tab order, and puts the tabs
     * above the canvas in a vertical split; the canvas stays empty until postInit.
     */
    private void init()
    {
		JTabbedPane partsPanelTab = new JTabbedPane();
		partsPanelTab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		partsPanelTab.add(createTree(Enumerations.PartCategories.PARTS), 0);
		partsPanelTab.setTitleAt(0, Enumerations.PartCategories.PARTS.toString());
		partsPanelTab.add(createTree(Enumerations.PartCategories.SUB_PARTS), 1);
		partsPanelTab.setTitleAt(1, Enumerations.PartCategories.SUB_PARTS.toString());
		partsPanelTab.add(createTree(Enumerations.PartCategories.PRIMITIVES), 2);
		partsPanelTab.setTitleAt(2, Enumerations.PartCategories.PRIMITIVES.toString());
		partsPanelTab.add(createTree(Enumerations.PartCategories.HI_RES_PRIMITIVES), 3);
		partsPanelTab.setTitleAt(3, Enumerations.PartCategories.HI_RES_PRIMITIVES.toString());
        
		// Default selection that postInit loads first.
		currentState.selectedCategory = Enumerations.PartCategories.PARTS;
		currentState.selectedFolder = "A";

		partsBag = new Canvas(Enumerations.ViewAngleModes.PARTS_BAG);
        // Both counts are still zero here, so this reserves only the 92-unit base height.
        partsBag.setPreferredSize(new Dimension(numPartsBagCols*10, numPartsBagRows*52 + 92));
        JScrollPane partsBagScroll = new JScrollPane(partsBag);
        partsBagScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        partsBagScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		partsPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		partsPanel.setTopComponent(partsPanelTab);
		partsPanel.setBottomComponent(partsBagScroll);
		partsPanel.setDividerLocation(300);
    }

    /**
     * Must run after construction; the canvas gets its own postInit before any project is set on
     * it.
     */
    public void postInit()
    {
		partsBag.postInit();
		
		// The initial project is built from the A folder in the Parts category in a ViewAngle of "ViewAngleModes.Parts_Bag".
        Project project = createPartsBagProject();
		partsBag.setProject(project);
		partsBag.update();
        // Resized only after the project is built, because createPartsBagProject is what sets the
        // row count.
        partsBag.setPreferredSize(new Dimension(numPartsBagCols*10, numPartsBagRows*52 + 92));
        // Moving the divider by one and back makes the split pane lay out again, so the scroll
        // pane picks up the new canvas size.
        partsPanel.setDividerLocation(partsPanel.getDividerLocation()+1);
        partsPanel.setDividerLocation(partsPanel.getDividerLocation()-1);

        partsBag.repaint();
    	partsPanel.repaint();
    }

    /**
     * Groups each description of the category under its first character; letters are sorted, but
     * names keep library order within a letter. Each description needs at least one character for
     * substring(0,1). The root label is the category name, which the listener reads back to learn
     * the tree's category.
     */
    private JScrollPane createTree(Enumerations.PartCategories category)
	{
        Map<String,ArrayList<String>> partTreeNames = new HashMap<String, ArrayList<String>>();
        for (PartDescription d:  partsLib.descriptions)
        {
            if (d.category == category)
            {
                if (!partTreeNames.containsKey(d.description.substring(0,1)))
                {
                    partTreeNames.put(d.description.substring(0,1), new ArrayList<String>());
                }
                partTreeNames.get(d.description.substring(0,1)).add(d.description);
            }
        }
        String[] letters = partTreeNames.keySet().toArray(new String[0]);
        Arrays.sort(letters);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(category.toString());
        for (int i=0; i<letters.length; i++)
        {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(letters[i]);
            root.add(node);
            String[] names = partTreeNames.get(letters[i]).toArray(new String[0]);
            for (int j=0; j<names.length; j++)
            {
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(names[j]);
                node.add(child);
            }
        }
        JTree tree = new JTree(root);
        tree.addTreeSelectionListener(new treeSelectionListener(tree));
        JScrollPane partsTreeScroll = new JScrollPane(tree);
        partsTreeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        partsTreeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        return (partsTreeScroll);
	}

    /**
     * Loads the parts of the selected folder in batches and lays them out in a grid.
     * @return Project
     */
	private Project createPartsBagProject()
	{
		Project project = new Project("PartsBag");
        // Selects parts by the same first-letter rule the trees use, through startsWith on the
        // folder letter.
        ArrayList<String> fileNames = new ArrayList<String>();
        for (PartDescription d: partsLib.descriptions)
        {
			if ((d.category == currentState.selectedCategory) && d.description.startsWith(currentState.selectedFolder))
            {
                fileNames.add(d.fileName);
            }
        }
        int ndx = 0;
        // A fresh pool of eight threads per build, matching the batch size below.
        executorService = Executors.newFixedThreadPool(8);
        int i = 0;
        numPartsBagRows = 0;
        numPartsBagCols = 3;
        int vertical = 0;
        int horizontal = 0;
        // Submits up to eight loads, then waits for them in submission order, so grid placement
        // follows file order whatever order the threads finish in. ndx still advances past the end
        // in the last batch, which only ends the loop.
        while (ndx < fileNames.size())
        {
            ArrayList<Future<Part>> parts = new ArrayList<Future<Part>>();
            for (int j=0; j<8; j++)
            {
                if (ndx < fileNames.size())
                {
                    parts.add(executorService.submit(new GetPart(fileNames.get(ndx))));
                }
                ndx++;
            }

            for (Future<Part> result: parts)
            {
                try
                {
                    Part part = result.get();
                    // Parts that come back null, or whose load fails, are skipped without taking a
                    // grid cell, since i is not advanced for them.
                    if (part == null)
                    {
                        continue;
                    }

                    // bounding box
                    Point3f minPoint = new Point3f (Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
                    Point3f maxPoint = new Point3f (-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
                    // Only the y and z extents are measured; the larger of the two is the size
                    // brought to 100.
                    part.getBoundingBox(Matrix4f.angleViewMatrix(), minPoint, maxPoint);
                    float width = maxPoint.y - minPoint.y;
                    float height = maxPoint.z - minPoint.z;
                    float size = Math.max(width, height);
                    Matrix4f orientation = Matrix4f.angleViewMatrix();
                    // Shrinks by halving while the size is above 100, then grows in steps of 1.1
                    // while it is below, re-measuring under the new orientation each pass. If
                    // extents scale with the matrix, 250 becomes 125 and then 62.5, and five
                    // growth steps reach about 100.66.
                    while (size > 100)
                    {
                        orientation = orientation.times(Matrix4f.identityMatrix().times(0.5f));
                        minPoint = new Point3f (Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
                        maxPoint = new Point3f (-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
                        part.getBoundingBox(orientation, minPoint, maxPoint);
                        width = maxPoint.y - minPoint.y;
                        height = maxPoint.z - minPoint.z;
                        size = Math.max(width, height);
                    }
                    while (size < 100)
                    {
                        orientation = orientation.times(Matrix4f.identityMatrix().times(1.1f));
                        minPoint = new Point3f (Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
                        maxPoint = new Point3f (-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
                        part.getBoundingBox(orientation, minPoint, maxPoint);
                        width = maxPoint.y - minPoint.y;
                        height = maxPoint.z - minPoint.z;
                        size = Math.max(width, height);
                    }
                    // Every third placed part (i = 0, 3, 6 …) starts a new row 100 lower at
                    // horizontal 0; the others step 100 to the right. So i = 4 lands at horizontal
                    // 100, vertical 200.
                    if (i % numPartsBagCols == 0)
                    {
                        numPartsBagRows ++;
                        vertical += 100;
                        horizontal = 0;
                    }
                    else
                    {
                        horizontal += 100;
                    }
                    // Entries 12 and 13 of the matrix array receive the grid offsets, while the
                    // scale chosen above stays in the rest of the matrix.
                    orientation.getMatrix()[12] = horizontal;
                    orientation.getMatrix()[13] = vertical;
                    project.addPart(part.fileName, orientation, config.defaultPartsBagColorCode); // default color
                    i++;
                }
                catch (final InterruptedException ie)
                {
                    log.error("interrupted", ie);
                }
                catch (final ExecutionException ee)
                {
                    log.error("execution problem", ee);
                }
            }
        }
        executorService.shutdown();
        return project;
	}

    /**
     * Loads one part through the library singleton on a pool thread; anything it throws reaches
     * the caller as an ExecutionException from Future.get.
     */
    private class GetPart implements Callable<Part>
    {
        private final String fileName;
        public GetPart(String fileName)
        {
            this.fileName = fileName;
        }

        @Override
        public Part call() throws Exception
        {
            return (PartsLibrary.getInstance().getPart(fileName));
        }
    }

    /**
     * Listens on one tree. A selected node whose label has exactly one character is taken as a
     * letter folder; anything else is taken as a part description.
     */
    public class treeSelectionListener implements TreeSelectionListener
    {

        private final JTree tree;

        public treeSelectionListener(JTree tree)
        {
            this.tree = tree;
        }

        @Override
        public void valueChanged(TreeSelectionEvent e)
        {
            Object selected = tree.getLastSelectedPathComponent();
            if (selected == null)
            {
                return;
            }
            String selection = selected.toString();
            if (selection.length() == 1)
            {
                currentState.selectedFolder = selection;
                // The root label is the category name, so valueOf recovers the tab's category.
                currentState.selectedCategory = Enumerations.PartCategories.valueOf(tree.getModel().getRoot().toString());
                // Clears the canvas before the rebuild, which runs inside the listener and blocks
                // until every part has loaded.
                partsBag.setProject(null);  // clear the parts bag
                partsBag.setProject(createPartsBagProject());
                partsBag.display();         // create a new parts bag, and display it
                partsBag.setPreferredSize(new Dimension(numPartsBagCols*10, numPartsBagRows*52 + 92));
                partsPanel.setDividerLocation(partsPanel.getDividerLocation()+1);
            }
            else
            {
                // Only records the file name; the canvas is left unchanged.
                currentState.selectedFileName = PartsLibrary.getInstance().getFileNameFromDescription(selection);
            }
        }
    }
}
