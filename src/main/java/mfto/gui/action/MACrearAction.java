/*
 * A menu action labelled MFTO: run puts Principal into "mfto" mode and then starts it with the
 * single argument "1".
 */
package mfto.gui.action;

import galrivel.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class MACrearAction extends Action{
	
	ApplicationWindow window;
	
	public MACrearAction(ApplicationWindow window){
		//		 setup the action
		this.window=window;
		setText("MFTO");
	}
	
	@SuppressWarnings("deprecation")
	public void run(){
		String [] parDBSource= new String[1];
		parDBSource[0]="1";
		Principal.setModo("mfto");
		Principal.main(parDBSource);
	}

}
