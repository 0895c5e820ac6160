package galrivel.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Ventana modal de calendario para elegir una fecha con hora y minutos.
 * Uso: new SWTCalendarDialog(comp), setFecha(...) opcional, open() y luego getCalendar().
 * open() no retorna hasta que la ventana se cierra.
 *
 */
public class SWTCalendarDialog {
	/** Formato de fecha y hora que entrega el calendario */
	private static final String FORMATO = "dd-MM-yyyy HH:mm";
	/** Formato de fecha sola que acepta setFecha */
	private static final String FORMATO_FECHA = "dd-MM-yyyy";
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private Shell shell;
	private DateTime calendario;
	private DateTime hora;
	private Font fuente;
	/** Fecha elegida con Aceptar; null mientras no se elija */
	private String fecha;

	/**
	 * Constructor por defecto. Crea la ventana como hija de la ventana de p_parent,
	 * pero no la muestra: eso lo hace open()
	 * @param p_parent composite (Shell, Group, ...) desde el que se abre el calendario
	 */
	public SWTCalendarDialog(Composite p_parent){
		try{
			shell = new Shell(p_parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			shell.setText("Calendario");
			shell.setImage(p_parent.getShell().getImage());
			fuente = new Font(shell.getDisplay(), "Tahoma", 8, SWT.NORMAL);
			shell.setFont(fuente);
			shell.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e){
					fuente.dispose();
				}
			});

			// Calendario (dia, mes y año), con el tamaño que pide la plataforma
			calendario = new DateTime(shell, SWT.CALENDAR | SWT.BORDER);
			calendario.setFont(fuente);
			Point tc = calendario.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			int ancho = Math.max(tc.x, 220);
			calendario.setBounds(10, 10, ancho, Math.max(tc.y, 150));

			// Hora y minutos
			int y = calendario.getBounds().y + calendario.getBounds().height + 15;
			Label etqHora = new Label(shell, SWT.LEFT);
			etqHora.setFont(fuente);
			etqHora.setText("Hora:");
			etqHora.setBounds(10, y, 40, 20);

			hora = new DateTime(shell, SWT.TIME | SWT.SHORT | SWT.BORDER);
			hora.setFont(fuente);
			Point th = hora.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			hora.setBounds(55, y - 3, Math.max(th.x, 80), Math.max(th.y, 21));

			// Botones
			y = hora.getBounds().y + hora.getBounds().height + 15;
			Button aceptar = new Button(shell, SWT.PUSH);
			aceptar.setFont(fuente);
			aceptar.setText("Aceptar");
			aceptar.setBounds(10 + ancho / 2 - 85, y, 80, 25);
			aceptar.addListener(SWT.Selection, new Listener(){
				public void handleEvent(Event e){
					acepta();
				}
			});

			Button cancelar = new Button(shell, SWT.PUSH);
			cancelar.setFont(fuente);
			cancelar.setText("Cancelar");
			cancelar.setBounds(10 + ancho / 2 + 5, y, 80, 25);
			cancelar.addListener(SWT.Selection, new Listener(){
				public void handleEvent(Event e){
					fecha = null;
					shell.close();
				}
			});

			// Doble clic (o Enter) sobre un dia equivale a Aceptar
			calendario.addListener(SWT.DefaultSelection, new Listener(){
				public void handleEvent(Event e){
					acepta();
				}
			});
			shell.setDefaultButton(aceptar);

			Rectangle r = shell.computeTrim(0, 0, ancho + 20, y + 25 + 10);
			shell.setSize(r.width, r.height);
			Util.centraVentana(shell);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Guarda la fecha y hora marcadas y cierra la ventana
	 */
	private void acepta(){
		// Se arma el texto con los campos, sin pasar por Date, para no depender de la zona horaria
		fecha = String.format(Locale.ROOT, "%02d-%02d-%04d %02d:%02d", calendario.getDay(),
			calendario.getMonth() + 1, calendario.getYear(), hora.getHours(), hora.getMinutes());
		shell.close();
	}

	/**
	 * Deja marcada en el calendario la fecha del texto.
	 * Acepta "dd-MM-yyyy HH:mm" o "dd-MM-yyyy" (en ese caso la hora queda en 00:00);
	 * cualquier otro texto se ignora y el calendario queda en la fecha actual
	 * @param p_fecha texto de la fecha
	 */
	public void setFecha(String p_fecha){
		try{
			if(p_fecha == null || calendario == null || hora == null || calendario.isDisposed())
				return;
			String texto = p_fecha.trim();
			Date d = null;
			if(texto.length() == FORMATO.length())
				d = parsea(texto, FORMATO);
			else if(texto.length() == FORMATO_FECHA.length())
				d = parsea(texto, FORMATO_FECHA);
			if(d == null)
				return;
			Calendar c = new GregorianCalendar(UTC, Locale.ROOT);
			c.setTime(d);
			calendario.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			hora.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Muestra la ventana y espera a que se cierre (Aceptar, Cancelar o cerrar ventana)
	 */
	public void open(){
		try{
			if(shell == null || shell.isDisposed())
				return;
			fecha = null;
			shell.open();
			Display display = shell.getDisplay();
			while(!shell.isDisposed()){
				if(!display.readAndDispatch())
					display.sleep();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * @return fecha elegida como "dd-MM-yyyy HH:mm", o null si no se eligio ninguna
	 * (Cancelar o ventana cerrada)
	 */
	public String getCalendar(){
		return fecha;
	}

	/**
	 * @return fecha y hora actual como "dd-MM-yyyy HH:mm"
	 */
	public static String getActualDate(){
		return formato(FORMATO).format(new Date());
	}

	/**
	 * Formato estricto (no acepta dias ni meses fuera de rango)
	 */
	private static SimpleDateFormat formato(String patron){
		SimpleDateFormat f = new SimpleDateFormat(patron, Locale.ROOT);
		f.setLenient(false);
		return f;
	}

	/**
	 * @return la fecha si todo el texto calza con el patron, si no null
	 */
	private static Date parsea(String texto, String patron){
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat f = formato(patron);
		// En UTC no hay horas que falten por cambio de horario
		f.setTimeZone(UTC);
		Date d = f.parse(texto, pos);
		if(d == null || pos.getIndex() != texto.length())
			return null;
		return d;
	}
}
