/*
 * Window that shows a text built by an Info model in an editable monospaced text area, with a save
 * button below. The title and the initial text are taken from the model once, when the components
 * are built; after that the area no longer follows the model. Saving asks for a file in a save
 * dialog, then hands the path and the area's current text, user edits included, to the model's
 * writeToFile.
 */
package renneZa;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InfoView extends JFrame {

	private static final long serialVersionUID = 2751634983472818321L;
	private Info model;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTextArea infoTextArea = null;
	private JButton saveButton = null;

	public InfoView(Info model) {
		super();
		this.model = model;
		initialize();
	}

	private void initialize() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		this.setSize(600, 400);
		this.setContentPane(getJContentPane());
		this.setTitle(model.getTitle());
		this.setLocationRelativeTo(null);
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getSaveButton(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getInfoTextArea());
		}
		return jScrollPane;
	}

	private JTextArea getInfoTextArea() {
		if (infoTextArea == null) {
			infoTextArea = new JTextArea(model.setupInfoText());
			// Monospaced, so columns lined up with spaces in the text stay aligned.
			infoTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		}
		return infoTextArea;
	}

	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setText("save...");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileDialog = new JFileChooser();
					// Only an approved choice saves; cancelling or closing the dialog does
					// nothing.
					if (fileDialog.showSaveDialog(InfoView.this) == JFileChooser.APPROVE_OPTION) {
						model.writeToFile(fileDialog.getSelectedFile().getPath(), getInfoTextArea().getText());
					}
				}
			});
		}
		return saveButton;
	}
}
