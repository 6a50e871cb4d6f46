/*
 * Drives a jdialog02 through its Swing components and checks what its buttons, tree menu and mouse
 * clicks do. Helpers find components by type or by button text and capture System.out. Clicks that
 * open a modal dialog run on a second thread while the test answers that dialog. Save and load
 * tests use tree.xml and TableModel.xml in the working directory and delete them first, so a file
 * left by an earlier run can't make them pass. closeAll disposes every window after each test.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

public class jdialog02Test {

	private jdialog02 open() {
		jdialog02 d = new jdialog02(new split02(), false);
		d.setVisible(true);
		return d;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return (T) child;
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// the n-th button with this text: 0 for the tree's Load/Save, 1 for the table's
	private static JButton button(jdialog02 d, String text, int n) {
		for (Component c : d.getContentPane().getComponents()) {
			// Because of short-circuiting, n counts down only on buttons with matching text, so
			// n=1 skips the first match and returns the second. Only direct children of the
			// content pane are searched.
			if (c instanceof JButton && ((JButton) c).getText().equals(text) && n-- == 0) {
				return (JButton) c;
			}
		}
		throw new AssertionError("no button " + text);
	}

	// clicks on another thread and answers the modal dialog that the click opens
	private static void answer(Runnable click, Consumer<JDialog> reply) throws Exception {
		Thread t = new Thread(click);
		t.start();
		// Polls up to 100 times at 50 ms intervals, about 5 seconds, for any showing JDialog other
		// than the jdialog02 under test.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && !(w instanceof jdialog02)) {
					// The reply runs on the event thread, then the test waits up to 5 seconds for
					// the clicking thread to finish.
					SwingUtilities.invokeAndWait(() -> reply.accept((JDialog) w));
					t.join(5000);
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog opened");
	}

	/**
	 * Item 0 is Add and item 1 is Delete, in the order the popup adds them. A null name clicks
	 * straight away because Delete opens no dialog; otherwise the name is typed into Add's input
	 * and the first button found is clicked.
	 */
	private static void menu(JTree tree, int item, String name) throws Exception {
		JPopupMenu menu = tree.getComponentPopupMenu();
		// Showing the menu on the tree sets the invoker that the item handlers cast to JTree.
		menu.show(tree, 0, 0);
		JMenuItem mi = (JMenuItem) menu.getComponent(item);
		if (name == null) {
			mi.doClick();
		} else {
			answer(mi::doClick, w -> {
				find(w, JTextField.class).setText(name);
				find(w, JButton.class).doClick();
			});
		}
		menu.setVisible(false);
	}

	private static String out(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output is restored in the finally block even when r throws.
		System.setOut(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	private static DefaultMutableTreeNode add(JTree tree, Object parent, String name) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
		((DefaultTreeModel) tree.getModel()).insertNodeInto(node, (DefaultMutableTreeNode) parent, 0);
		return node;
	}

	@After
	public void closeAll() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void dialogOpens() {
		jdialog02 d = open();
		assertEquals("Test definition - debug ...", d.getTitle());
		assertFalse(d.getIconImages().isEmpty());
		assertEquals("Plan", find(d, JTree.class).getModel().getRoot().toString());
		JTable table = find(d, JTable.class);
		// The table starts with five rows, and only the first column is read-only.
		assertEquals(5, table.getRowCount());
		assertEquals("Test", table.getColumnName(0));
		assertEquals("Descrition", table.getColumnName(1));
		assertEquals("rien", table.getColumnName(2));
		assertFalse(table.isCellEditable(0, 0));
		assertTrue(table.isCellEditable(0, 1));
		assertTrue(table.isCellEditable(0, 2));
	}

	@Test
	public void analyseAddsRowAndLogs() {
		jdialog02 d = open();
		// myArea is static and shared by every dialog, so it is cleared before the log line is
		// checked.
		split02.myArea.setText("");
		button(d, " ++++ ", 0).doClick();
		assertEquals(6, find(d, JTable.class).getRowCount());
		assertEquals(" [ INFO ]: blabla \n", split02.myArea.getText());
	}

	@Test
	public void treeMenuAddsAndDeletes() throws Exception {
		JTree tree = find(open(), JTree.class);
		Object root = tree.getModel().getRoot();
		// No row is selected yet, so Delete must leave the tree unchanged.
		menu(tree, 1, null);
		tree.setSelectionRow(0);
		menu(tree, 0, "A");
		assertEquals(1, tree.getModel().getChildCount(root));
		assertEquals("A", tree.getModel().getChild(root, 0).toString());
		// The empty name is refused, and Delete with the root selected removes nothing, so the
		// root still has one child.
		menu(tree, 0, "");
		menu(tree, 1, null);
		assertEquals(1, tree.getModel().getChildCount(root));
		// Row 1 is A, the root's only child.
		tree.setSelectionRow(1);
		menu(tree, 1, null);
		assertEquals(0, tree.getModel().getChildCount(root));
	}

	@Test
	public void treeSaveAndLoad() {
		new File("tree.xml").delete();
		jdialog02 d = open();
		JTree tree = find(d, JTree.class);
		TreeModel model = tree.getModel();
		button(d, "Load", 0).doClick();
		// Loading with no tree.xml present must keep the same model object.
		assertSame(model, tree.getModel());
		DefaultMutableTreeNode a = add(tree, model.getRoot(), "A");
		add(tree, a, "B");
		tree.expandPath(new TreePath(a.getPath()));
		button(d, "Save", 0).doClick();
		d.dispose();

		d = open();
		tree = find(d, JTree.class);
		button(d, "Load", 0).doClick();
		Object root = tree.getModel().getRoot();
		Object loaded = tree.getModel().getChild(root, 0);
		assertEquals("A", loaded.toString());
		assertEquals("B", tree.getModel().getChild(loaded, 0).toString());
		// The expanded state of A must survive the save and load.
		assertTrue(tree.isExpanded(new TreePath(((DefaultMutableTreeNode) loaded).getPath())));
	}

	@Test
	public void closeBoxSavesTree() {
		new File("tree.xml").delete();
		jdialog02 d = open();
		JTree tree = find(d, JTree.class);
		add(tree, tree.getModel().getRoot(), "closed");
		// A window-closing event must dispose the dialog and save the tree, as the next Load
		// shows.
		d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		assertFalse(d.isDisplayable());

		d = open();
		tree = find(d, JTree.class);
		button(d, "Load", 0).doClick();
		assertEquals("closed", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
	}

	@Test
	public void tableSaveAndLoad() throws Exception {
		// An absolute path is used so the file chooser points at the same file that Save wrote.
		File saved = new File("TableModel.xml").getAbsoluteFile();
		saved.delete();
		jdialog02 d = open();
		find(d, JTable.class).setValueAt("edited", 1, 1);
		button(d, "Save", 1).doClick();
		assertTrue(saved.exists());
		d.dispose();

		jdialog02 d2 = open();
		JTable table = find(d2, JTable.class);
		// The table's Load opens a file chooser, which is answered with the saved file.
		answer(button(d2, "Load", 1)::doClick, w -> {
			find(w, JFileChooser.class).setSelectedFile(saved);
			find(w, JFileChooser.class).approveSelection();
		});
		assertEquals("edited", table.getValueAt(1, 1));

		File other = new File("other.txt").getAbsoluteFile();
		try (FileWriter fw = new FileWriter(other)) {
			fw.write("not a table");
		}
		// A file that isn't a saved table must leave the rows and the edited value as they were.
		answer(button(d2, "Load", 1)::doClick, w -> {
			find(w, JFileChooser.class).setSelectedFile(other);
			find(w, JFileChooser.class).approveSelection();
		});
		assertEquals(5, table.getRowCount());
		assertEquals("edited", table.getValueAt(1, 1));
	}

	@Test
	public void okAndCancelClose() {
		jdialog02 d = open();
		button(d, "OK", 0).doClick();
		assertFalse(d.isDisplayable());
		d = open();
		button(d, "Cancel", 0).doClick();
		assertFalse(d.isDisplayable());
	}

	@Test
	public void clickPrintsPath() {
		JTree tree = find(open(), JTree.class);
		Rectangle r = tree.getRowBounds(0);
		// Clicks once, one pixel inside row 0, which holds the root Plan.
		String printed = out(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED,
				0, 0, r.x + 1, r.y + 1, 1, false)));
		assertTrue(printed, printed.contains("[Plan]"));
	}

	@Test
	public void publicCallsPrintTree() {
		jdialog02 d = open();
		JTree tree = find(d, JTree.class);
		DefaultMutableTreeNode a = add(tree, tree.getModel().getRoot(), "A");
		add(tree, a, "B");
		// For root Plan with child A and grandchild B, traverse prints the root and then the path
		// below it joined by "--", while printDescendants prints one node per line.
		assertEquals("Plan\nA--B\n", out(() -> d.traverse(tree)));
		assertEquals("Plan\nA\nB\n", out(() -> d.printDescendants(a.getRoot())));
		assertNotNull(d.createImageIcon("resources/settings.png", ""));
		// An existing resource gives an icon and a missing one gives null.
		assertNull(d.createImageIcon("resources/none.png", ""));
	}

	@Test
	public void planHoldsSequences() throws Exception {
		Class_plan plan = new Class_plan();
		TestPlan first = new TestPlan("type", "sequence");
		TestPlan second = new TestPlan();
		plan.addSequence(first);
		plan.addSequence(second);
		plan.deleteNode(first);
		// Reads the private sequences field by reflection; after deleting the first sequence only
		// the second remains.
		Field f = Class_plan.class.getDeclaredField("sequences");
		f.setAccessible(true);
		assertEquals(List.of(second), f.get(plan));
	}
}
