/*
 * Builds a fixed-size dialog that pairs an editable tree, rooted at "Plan", with a three-column
 * table, and persists each one separately. The tree is saved by serialize, which records the
 * expanded node paths and then writes the tree model and that path list to tree.xml with
 * XMLEncoder. deSerialize reads the two objects back in the same order, installs the model and
 * re-expands the paths. The table is saved with Java object serialization as its row vector
 * followed by its column names, and loadTable reads them back in that order. The remaining helpers
 * walk the tree and print it to standard output.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class jdialog02  extends JDialog{
	
	private boolean close_Jdialog = false;
	private JTree tree;
	private TreeModel model;
	/**
	 * Paths from the root to each expanded non-leaf node, filled by collectStatusInfo in
	 * parent-before-child order and written to tree.xml with the model.
	 */
	private List<TreeNode[]> expanded;
	private JButton btn_load_tree,btn_save_tree,btn_load_table,btn_save_table, btn_analyse;
	/**
	 * Fixed target of the table Save button, resolved relative to the working directory; it
	 * receives Java object serialization output, not XML.
	 */
	private File file = new File("TableModel.xml");
	private DefaultTableModel tableModel;
    /**
     * Static, so it refers to the table of the most recently built dialog; getColumnNames reads
     * the names from it.
     */
    private static JTable table;
    /**
     * Starts in the working directory and is shared by the table's open and save dialogs.
     */
    private JFileChooser myJFileChooser = new JFileChooser(new File("."));
	private Class_plan intermediaire;
    
    //test pour node_hierarchie()
    private ArrayList<String> tree_node = new ArrayList<String>();
	
	public jdialog02(JFrame f,boolean modal) {
		super(f,modal);
		// Closing from the title bar saves the tree before disposing; the OK and Cancel buttons
		// call dispose directly, which does not raise windowClosing, so they leave tree.xml
		// untouched.
		addWindowListener(new WindowAdapter() { 
	        public void windowClosing(WindowEvent e) 
	        { 
	        	serialize();
	            jdialog02.this.dispose();
	        }
		});
		
		this.expanded = new ArrayList<TreeNode[]>();
		 
		
		init();
	}
	
	@SuppressWarnings("serial")
	private void init(){
	
		
		setResizable(false);
		setBounds(100, 100, 926, 550);
		setTitle("Test definition - debug ...");
		// With a null layout every component below is placed by absolute setBounds coordinates,
		// and setResizable(false) keeps them all in view.
		getContentPane().setLayout(null);
		
		// Resolved on the classpath relative to this class's package; createImageIcon returns null
		// when the resource is absent.
		ImageIcon img=this.createImageIcon("resources/settings.png",""); 
		this.setIconImage(img.getImage());
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		JScrollPane scrollPane_tree = new JScrollPane();
		scrollPane_tree.setBounds(50, 39, 183, 194);
		getContentPane().add(scrollPane_tree);
		
		// The initial model holds DefaultMutableTreeNode nodes, which collectStatusInfo relies on
		// when it casts each child.
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Plan");
		
		tree = new JTree(top);
		
		tree.setComponentPopupMenu(new SelectionTreePopupMenu());
		
		scrollPane_tree.setViewportView(tree);
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				doMouseClicked(me);
			}
		});
		
		JScrollPane scrollPane_table = new JScrollPane();
		scrollPane_table.setBounds(294, 39, 532, 159);
		getContentPane().add(scrollPane_table);
		
		String[] columnNames = {"Test",
                "Descrition",
                "rien"};
	
		// Five rows of three null cells give the table an initial blank grid.
		Object[][] data = {
	    		new Object [columnNames.length],
	    		new Object [columnNames.length],
	    		new Object [columnNames.length],
	    		new Object [columnNames.length],
	    		new Object [columnNames.length],
	    };
		
		tableModel = new DefaultTableModel(data, columnNames) {
        	@Override
        	public boolean isCellEditable(int row, int column) {
        		// Only the Descrition and rien columns accept edits; column 0, Test, stays
        		// read-only.
        		if(column==1 || column==2){
        			return true;
        		}
        		  
        		return false;
        	}
        };
        table = new JTable(tableModel);
        table.setRowHeight(30);
        table.setFont(new Font("Serif", Font.BOLD, 20));
        
        scrollPane_table.setViewportView(table);
		
		btn_load_tree = new JButton("Load");
		btn_load_tree.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
								System.out.println("Btn load  \n");
								deSerialize();
			}
		});
		btn_load_tree.setBounds(50, 257, 89, 23);
		getContentPane().add(btn_load_tree);
		
		btn_save_tree = new JButton("Save");
		btn_save_tree.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Btn save  \n");
				serialize();
				
			}
		});
		btn_save_tree.setBounds(161, 257, 89, 23);
		getContentPane().add(btn_save_tree);
		
		// Asks for a file through the chooser, whereas the table Save button always writes to the
		// fixed file field.
		btn_load_table = new JButton("Load");
		btn_load_table.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
								System.out.println("Btn load table \n");
								loadTable();
								
			}
		});
		btn_load_table.setBounds(450, 257, 89, 23);
		getContentPane().add(btn_load_table);
		
		btn_save_table = new JButton("Save");
		btn_save_table.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Btn save table  \n");
				saveTable(file);
					
			}
		});
		btn_save_table.setBounds(550, 257, 89, 23);
		getContentPane().add(btn_save_table);
		
		btn_analyse = new JButton(" ++++ ");
		btn_analyse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Btn analyse  \n");
					// Each click appends one blank row to the table and an info line to
					// split02.myArea.
					tableModel.addRow(new Object[columnNames.length]);
					split02.myArea.append(" [ INFO ]: blabla \n");
			}
		});
		btn_analyse.setBounds(250, 257, 89, 23);
		getContentPane().add(btn_analyse);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(240, 302, 440, 2);
		getContentPane().add(separator);
		
		// Behaves exactly like Cancel: it clears close_Jdialog and disposes without saving the
		// tree or the table.
		JButton btn_ok = new JButton("OK");
		btn_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close_Jdialog = false;
				System.out.println("Btn Cancel  \n");
				dispose();
			}
		});
		btn_ok.setBounds(135, 391, 89, 23);
		getContentPane().add(btn_ok);
		
		JButton btn_cancel = new JButton("Cancel");
		btn_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close_Jdialog = false;
				System.out.println("Btn Cancel  \n");
				dispose();
			}
		});
		btn_cancel.setBounds(359, 391, 89, 23);
		getContentPane().add(btn_cancel);
	
	}//End init()
	
	/**
	 * Builds a depth-first text outline, indenting two spaces per level; for root Plan with child
	 * A holding B it returns "Plan\n  A\n    B\n".
	 */
	private String getTreeText(TreeModel model, Object node, String indent) {
        String myRow = indent + node + "\n";
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            myRow += getTreeText(model, child, indent + "  ");
        }
        return myRow;
    }
	
	/**
	 * Rebuilds expanded from scratch and walks the model field, so serialize must assign that
	 * field before calling this.
	 */
	private void saveStatus() {
        expanded = new ArrayList<TreeNode[]>();
        collectStatusInfo(model.getRoot());
    }

    private void restoreStatus() {
        // Walks the list backwards, so deeper paths are expanded before their parents; expandPath
        // also opens every ancestor of the given path.
        for (int i = expanded.size() - 1; i > -1; i--) {
            TreeNode[] path = expanded.get(i);
            tree.expandPath(new TreePath(path));
        }
    }

    /**
     * Records the root-to-child path of every expanded inner child and recurses only into those
     * children; the root itself is never recorded.
     */
    private void collectStatusInfo(Object node) {
        int count = model.getChildCount(node);
        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(node, i);
            TreeNode[] path = child.getPath();
            // A node is recorded only if it is expanded and every one of its ancestors was
            // recorded, so an expanded node under a collapsed parent is lost.
            if (!model.isLeaf(child) && tree.isExpanded(new TreePath(path))) { // only save expanded paths
                expanded.add(path);
                collectStatusInfo(child);
            }
        }
    }

	
	public void serialize() {
        // This must come before saveStatus, because collectStatusInfo reads the model field rather
        // than the tree.
        model = tree.getModel();
        saveStatus();
        try {
            XMLEncoder enc = new XMLEncoder(
                    new BufferedOutputStream(new FileOutputStream("tree.xml")));
            // The model is written first and the path list second; deSerialize reads them back in
            // exactly this order.
            enc.writeObject(tree.getModel());
            enc.writeObject(expanded);
            enc.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	@SuppressWarnings("unchecked")
	private void deSerialize() {
        // try-with-resources closes the decoder; if tree.xml is missing, the trace is printed and
        // the current tree is left unchanged.
        try (XMLDecoder dec = new XMLDecoder(
                    new BufferedInputStream(new FileInputStream("tree.xml")))) {
            tree.setModel((TreeModel) dec.readObject());
            expanded = (List<TreeNode[]>) dec.readObject();            
            // The loaded paths hold nodes of the loaded model, so they can only be expanded after
            // setModel has installed it.
            restoreStatus();
           
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
	
	public ImageIcon createImageIcon(String path,String description) {
		URL imgURL = getClass().getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL,description);
		} else {
			// The caller gets null here; init calls getImage on the result without checking it.
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	
	private void saveTable() {
        // If the dialog is cancelled or closed, nothing is written.
        if (myJFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            saveTable(myJFileChooser.getSelectedFile());
        }
	}
	
	private void saveTable(File file) {
        try {
            ObjectOutputStream out =
                    new ObjectOutputStream(new FileOutputStream(file));
            // Rows are written first and column names second, matching the read order in
            // loadTable(File); any failure is only printed.
            out.writeObject(tableModel.getDataVector());
            out.writeObject(getColumnNames());
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	 private Vector<String> getColumnNames() {
	        Vector<String> v = new Vector<String>();
	        // Names come from the JTable's view, so if columns have been dragged they are saved in
	        // their displayed order.
	        for (int col = 0; col < table.getColumnCount(); col++) {
	            v.add(table.getColumnName(col));
	        }
	        return v;
	    }

	    private void loadTable() {
	        // If the dialog is cancelled, the table keeps its current contents.
	        if (myJFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
	            loadTable(myJFileChooser.getSelectedFile());
	        }
	    }

	    @SuppressWarnings({ "rawtypes", "unchecked" })
		private void loadTable(File file) {
	        try (FileInputStream fin = new FileInputStream(file);
	            ObjectInputStream in =
	                    new ObjectInputStream(fin) {
	                        @Override
	                        protected Class<?> resolveClass(ObjectStreamClass desc)
	                                throws IOException, ClassNotFoundException {
	                            String name = desc.getName();
	                            // Only Vector, Object[] and String may be deserialized, so a file
	                            // whose cells hold another type, such as Integer, fails with
	                            // InvalidClassException and the table stays unchanged.
	                            if (!name.equals(Vector.class.getName())
	                                    && !name.equals(Object[].class.getName())
	                                    && !name.equals(String.class.getName())) {
	                                throw new InvalidClassException(name, "Unexpected class in table file");
	                            }
	                            return super.resolveClass(desc);
	                        }
	                    }) {
	            // The row vector must come first, matching saveTable(File); setDataVector then
	            // rebuilds the columns from cols.
	            Vector rows = (Vector) in.readObject();
	            Vector cols = (Vector) in.readObject();
	            tableModel.setDataVector(rows, cols);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }
	@SuppressWarnings("rawtypes")
	public void printDescendants(TreeNode  node ) {	
		System.out.println(node);
	    Enumeration children = node.children();
	    if (children != null) {
	      while (children.hasMoreElements()) {
	    	  printDescendants( (TreeNode)children.nextElement() );
	      }
	    }
	}
	
	public void traverse( JTree tree ) {
		
		
		TreeModel treeModel = tree.getModel();
		
	    // Only a null model counts as empty; a root with no children still prints the root's label
	    // and leaves tree_node empty.
	    if ( treeModel != null ) {
	      Object root = treeModel.getRoot();
	      System.out.println(root.toString());
	      tree_node.clear();
	      node_hierarchie(treeModel, root);
	      
	    } else 
	      System.out.println("Tree is empty.");
	}
	
	/**
	 * Adds each descendant of node in pre-order, leaves as plain labels and inner nodes with a
	 * "--" suffix before recursing into them; for Plan with inner child A (holding B) and leaf C,
	 * tree_node becomes [A--, B, C] and standard output shows "A--B" then "C".
	 */
	public  void node_hierarchie(TreeModel model, Object node) {
		int count = model.getChildCount(node);
	    for( int i=0; i < count; i++) {
	    	Object child = model.getChild(node, i);
	      if (model.isLeaf(child)) {
	    	System.out.println(child.toString());
	    	tree_node.add(child.toString());
	      }
	      else{
	    	  System.out.print(child.toString() + "--");
	    	  tree_node.add(child.toString() + "--");
	    	  node_hierarchie(model, child);
	      }
	    }
	    
	}
	
	public void doMouseClicked(MouseEvent me) {
		// getPathForLocation returns null when the click is not on a node, so the printed path can
		// be null.
		TreePath tp = tree.getPathForLocation(me.getX(), me.getY());
		
		System.out.println(tp);
		
		Object[] row = new Object[3];
		row[0] = "a";
		row[1] = "b";
		row[2] = "c";
	}

}//End class
