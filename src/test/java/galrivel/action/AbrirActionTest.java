/*
 * Checks that opening a saved BL from the main window, started in MFTO mode, shows a BL form
 * filled from the file, and that a file that is not XML only produces a warning. Both files are
 * written under contenedor/backup before the program starts. The test then calls the Archivo >
 * Abrir action with each path directly, and checks the warning against the recorded messages once
 * the GUI run is over.
 */
package galrivel.action;

import static galrivel.PruebaGui.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import galrivel.gui.principal.Inicio;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

public class AbrirActionTest {

	/** Copia guardada de un BL, en el modelo de documentWrapper (atributos y contenedores) */
	private static final String BL = """
		<?xml version="1.0" encoding="ISO-8859-1"?>
		<Documento tipo="BL" version="1.0" tipo-accion="I" numero-referencia="BLPRUEBA-77">
			<OpTransporte><optransporte sentido-operacion="I" nombre-nave="NAVE ABIERTA"/></OpTransporte>
			<Participaciones><participacion nombre="ALM" valor-id="96513300-3" nombres="ALMACÉN GUARDADO S.A."/></Participaciones>
		</Documento>
		""";

	@Before
	public void limpiar() throws Exception {
		instalacionLimpia();
	}

	/**
	 * Con el programa en modo MFTO, Archivo > Abrir de un BL guardado abre el formulario BL
	 * editable (codigo 2: solo Archivo > Cerrar) con sus valores; un archivo que no es XML solo avisa.
	 */
	@Test
	public void abreBLGuardado() throws Throwable {
		Path backup = Files.createDirectories(Paths.get("contenedor/backup"));
		// The file is written in ISO-8859-1 to match its XML declaration, so the É in the
		// Almacenista name has to come back unchanged in the form's text boxes.
		String bl = Files.writeString(backup.resolve("SNA-BL-1.0-BLPRUEBA-77.xml"), BL, ISO_8859_1).toAbsolutePath().toString();
		// The content is not XML at all, so reading it fails and abrir has to stop with a warning
		// instead of opening a window.
		String roto = Files.writeString(backup.resolve("roto.xml"), "no es XML").toAbsolutePath().toString();
		ejecutar(() -> Inicio.main(new String[] { "mfto", "false" }), () -> {
			Shell principal = ventana("SIDEMAR");
			// The action is taken from the data of the Abrir menu item, so the test can call
			// abrir(path) and skip the file dialog.
			AbrirAction abrir = ui(() -> (AbrirAction) ((ActionContributionItem) menu(principal, "&Archivo", "Abrir").getData()).getAction());
			ui(() -> abrir.abrir(roto));
			// The valid file goes through uiAsync, not ui, so the test thread is free to wait for
			// the window it opens.
			uiAsync(() -> abrir.abrir(bl));
			// The match is on the end of the new window's title, the "] - BL" part.
			Shell doc = ventana("] - BL");
			ui(() -> {
				assertEquals(1, doc.getMenuBar().getItemCount());
				assertEquals("Cerrar", menu(doc, "&Archivo", "Cerrar").getText());
				// containsAll checks only that each value appears in some text box, in any order.
				List<String> textos = controles(doc, Text.class).stream().map(Text::getText).collect(Collectors.toList());
				assertTrue(textos.toString(), textos.containsAll(List.of("BLPRUEBA-77", "NAVE ABIERTA", "96513300-3", "ALMACÉN GUARDADO S.A.")));
				doc.close();
				principal.close();
			});
		});
		// The warning ends with the same absolute path that was passed to abrir.
		assertTrue(mensajes().toString(), mensajes().contains("Documento Inválido. No se pudo leer el archivo " + roto));
	}
}
