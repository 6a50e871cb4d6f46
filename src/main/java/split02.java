/*
 * Shows a 700 by 400 frame holding a scrollable text area, then a jdialog02 over it. The area is a
 * static field that tests read to see the dialog's log lines.
 */
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class split02 extends JFrame{

	public static JTextArea myArea = new JTextArea();

	public split02() {
		setTitle("split02");
		setBounds(50, 50, 700, 400);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().add(new JScrollPane(myArea));
	}

	public static void main(String[] args) {
		split02 frame = new split02();
		frame.setVisible(true);
		new jdialog02(frame, true).setVisible(true);
	}
}
