/*
 * Holds an array of names for an info window and can write text to a file; the base title is fixed
 * and the info text is empty.
 */
package renneZa;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Info {

	protected Object[] names;
	protected InfoView view;

	public Info(Object[] names) {
		this.names = names;
	}

	public void show(){
		view = new InfoView(this);
		view.setVisible(true);
	}

	public String getTitle(){
		return "MRI Info";
	}

	public String setupInfoText() {
		String infoText ="";
		return infoText;
	}

	public void writeToFile(String path, String text){
		  Writer output = null;
		    try {
		        // FileWriter without append replaces any existing file. An IOException is printed
		        // rather than thrown, and the finally block closes the writer whenever it was
		        // opened.
		        output = new BufferedWriter(new FileWriter(new File(path)));
		        output.write(text);
		    } catch ( IOException e ) {
		        e.printStackTrace();
		    }
		    finally {
		       if ( output != null ) {
		        try {
		            output.close();
		        } catch ( IOException e ) {
		            e.printStackTrace();
		        }
		       }
		    }		
		}

}
