package galrivel.gui.principal;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * The list of processed MFTOs: the BLTramitados list with document type "MFTO". Only the number
 * an MFTO is known by and the arguments Principal reads to modify or clarify one differ.
 */
public class MFTramitados extends BLTramitados {

	/**
	 * As BLTramitados. An MFTO has no MFTO of its own, so mode 6 looks nrRef up with the reference
	 * itself where a BL passes its nro_encabezado.
	 */
	public MFTramitados(Composite parent, String[] sms, int id, String nrRef) {
		super(parent,sms,id,nrRef,nrRef,"MFTO");
	}

	/**
	 * An MFTO is known by its acceptance number, which the service gives as the row's MFTO
	 * (column 4); column 1 holds its reference.
	 */
	protected String getNroDocumento(TableItem item){
		return item.getText(4);
	}

	/**
	 * For an MFTO Principal reads five arguments: the code, the XML, the acceptance number, the
	 * original reference and the acceptance date.
	 */
	protected String[] getParametros(String codigo, String xml, String fcAceptacion, TableItem item){
		return new String[]{codigo,xml,getNroDocumento(item),item.getText(1),fcAceptacion};
	}
}
