/*
 * Carries out operating-system actions on Windows by wrapping every command in a shell call: it
 * logs the user off, starts the Explorer shell, and reads a process's window title from tasklist
 * output.
 */
package os;

import velvoNia.Configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WindowsProxy extends OperatingSystemProxy{

	@Override
	public void logout() {
		String logoffCommand = Configuration.current().logoffCommand();
		if(logoffCommand == null){
			logoffCommand = "shutdown /l /f";
			while(true){
				execute(logoffCommand);
			}
		}
		execute(logoffCommand);
	}
	
	@Override
	public void startWindowsManager(){	
		execute("explorer.exe");
	}

	@Override
	public void execute(String command) {
		// The shell is read from the configuration on every call and defaults to cmd; the command
		// follows /C, so dir runs as cmd /C dir.
		String shell = Configuration.current().getShell();
		if(shell == null) shell = "cmd";
		try{
			Runtime.getRuntime().exec(shell + " /C " + command);
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}

	@Override
	public String getWindowTitleForProcess(String processName) {
		BufferedReader br = null;
		String line = null;
		String headers = null;
		String result = null;
		try {
			// With /V, tasklist adds the window title column, and /FO CSV prints a header row
			// followed by one quoted, comma-separated row for each matching process.
			Process output = Runtime.getRuntime().exec("cmd /c tasklist /V /FI \"IMAGENAME eq " + processName + "\""+ " /FO CSV");
			br = new BufferedReader(new InputStreamReader( output.getInputStream()));
			headers = br.readLine();
			line = br.readLine();
			// A missing data row means no process matched, so null is returned; only the first
			// matching process is read.
			if(headers == null || line == null) return null;
			String[] lineInfo = line.split(",");
			result = lineInfo[lineInfo.length-1];
			// The window title is the last CSV field, and its surrounding quotes are stripped, so
			// "Notepad" becomes Notepad.
			result = result.substring(1, result.length() - 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			closeStream(br);
		}
		return result;
	}
	
}
