/*
 * Builds a right-click menu for a JTree. Its Add item asks for a name and appends a new child
 * under the selected node, and its Delete item removes the selected node. Both handlers cast the
 * menu's invoker to JTree, so the menu only works when shown on a tree. Both edit through the
 * tree's DefaultTreeModel, so the view is told of each insert and removal.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class SelectionTreePopupMenu extends JPopupMenu{

	public SelectionTreePopupMenu() {
		JMenuItem item_add = new JMenuItem("Add");
		item_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JTree tree = (JTree) getInvoker();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				// With nothing selected there is no parent to add under, so the handler does
				// nothing.
				if (node == null) {
					return;
				}
				String name = JOptionPane.showInputDialog(tree, "Name:");
				// A cancelled dialog gives null and an empty name is refused; neither adds a node.
				if (name == null || name.isEmpty()) {
					return;
				}
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(name);
				((DefaultTreeModel) tree.getModel()).insertNodeInto(child, node, node.getChildCount());
				// The child was appended at the parent's last index; scrolling to its path keeps
				// it in view.
				tree.scrollPathToVisible(new TreePath(child.getPath()));
			}
		});
		add(item_add);

		JMenuItem item_delete = new JMenuItem("Delete");
		item_delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JTree tree = (JTree) getInvoker();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				// The root has no parent to be removed from, so Delete leaves it in place.
				if (node == null || node.getParent() == null) {
					return;
				}
				((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
			}
		});
		add(item_delete);
	}
}
