package org.protege.editor.owl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.protege.editor.owl.model.OWLModelManager;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Drives a drift panel as Protégé would: a model manager whose active ontology is version 1 of the
 * test ontology, a button press, and the panel's components read back once the run is over.
 */
public class PanelHarness {

    public static final File VERSION_1 = resource("artworks-v1.owl");
    public static final File VERSION_2 = resource("artworks-v2.owl");
    public static final File NOT_AN_ONTOLOGY = resource("not-an-ontology.txt");

    /** The listeners the panel registered with the model manager. */
    public final List<Object> listeners = new ArrayList<>();
    public final OWLModelManager modelManager;
    /** What getActiveOntology returns: version 1 until a test sets another. */
    public OWLOntology active;

    public PanelHarness() throws Exception {
        active = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(VERSION_1);
        modelManager = (OWLModelManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OWLModelManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getActiveOntology": return this.active;
                        case "addListener": return listeners.add(args[0]);
                        case "removeListener": return listeners.remove(args[0]);
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    static File resource(String name) {
        return new File("src/test/resources", name).getAbsoluteFile();
    }

    /** Presses the button and waits until the spinner is hidden again. */
    public static void press(Container panel, String button) throws Exception {
        press(panel, button, 1);
    }

    /**
     * Presses the button the given number of times in a row and waits as press does; after more
     * than one press it waits a second longer, for a run that the later presses may have started.
     */
    public static void press(Container panel, String button, int times) throws Exception {
        for (AbstractButton b : find(panel, AbstractButton.class)) {
            for (int i = 0; i < times && b.getText().equals(button); i++) {
                b.doClick(0);
            }
        }
        long end = System.currentTimeMillis() + 60000;
        while (spinning(panel) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        if (times > 1) {
            Thread.sleep(1000);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    private static boolean spinning(Container panel) throws Exception {
        boolean[] spinning = {false};
        SwingUtilities.invokeAndWait(() -> {
            for (JLabel label : find(panel, JLabel.class)) {
                spinning[0] |= label.getIcon() != null && label.isVisible();
            }
        });
        return spinning[0];
    }

    /** The red error text, or null when none is shown. */
    public static String error(Container panel) {
        for (JTextArea area : find(panel, JTextArea.class)) {
            if (area.getForeground().equals(Color.RED) && area.isVisible()) {
                return area.getText();
            }
        }
        return null;
    }

    /** Every cell of a table, the header row first when the table shows one. */
    public static List<List<String>> cells(JTable table) {
        List<List<String>> rows = new ArrayList<>();
        if (table.getTableHeader() != null) {
            List<String> header = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                header.add(table.getColumnName(c));
            }
            rows.add(header);
        }
        for (int r = 0; r < table.getRowCount(); r++) {
            List<String> row = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                row.add((String) table.getValueAt(r, c));
            }
            rows.add(row);
        }
        return rows;
    }

    public static <T> List<T> find(Container parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
