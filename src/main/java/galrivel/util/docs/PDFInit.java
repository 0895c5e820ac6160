package galrivel.util.docs;

import org.eclipse.swt.widgets.Composite;

/** ESQUELETO TEMPORAL: lo reemplaza el PDF del MFTO con sus BL. */
public class PDFInit {
	public PDFInit(Composite parent, String idServ, String tipoDoc, String inst, String nroDoc, String tipoMaster, String versionMaster, String[] sms, String versionSec, String origen) {}
}
