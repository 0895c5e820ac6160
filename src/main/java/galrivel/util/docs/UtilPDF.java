/*
 * Finds a name for a file that can be opened for writing by opening it read-write, and while that
 * fails, inserts a counter before the last four characters, for at most nine tries.
 */
package galrivel.util.docs;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class UtilPDF {
	private static int MAX_TRY_LOCKFILE = 10;
	  private static boolean isLockedFile(String filen){
	 		File f = new File(filen);
	 		FileChannel channel = null;
	 		
	 		try {
	 			channel = new RandomAccessFile(f,"rw").getChannel();
	 			channel.close();
	 		}catch (Exception e) {
	 			System.out.println("Archivo bloqueado por otro proceso");
	 			return true;
	 		}
	 		return false;
	 	}
	  
	  public static String getUnlockFilename(String filename){
		  int i=1;		  
		  String newname = filename;
		  // The suffixes build on each other: a locked "a.pdf" becomes "a(1).pdf", then
		  // "a(1)(2).pdf", and the last name is returned even if it is still locked.
		  while(i<MAX_TRY_LOCKFILE && isLockedFile(newname)){
			  // inserta "(i)" antes de la extensión de 4 caracteres
			  newname =  newname.substring(0,newname.length()-4)+"("+i+")"+newname.substring(newname.length()-4,newname.length());
			  i++;
		  }
		 return newname;
	  }
}
