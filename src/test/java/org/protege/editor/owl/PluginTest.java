/*
 * Checks the plugin descriptor against the classes and view layouts it names. It reads plugin.xml
 * from the test class path and treats extensions whose point ends in .ViewComponent as view
 * registrations and every other extension as a tab. It then requires the tab labels to be exactly
 * the two drift tabs, and the views shown by the tabs' layout files to match the registered views
 * one for one.
 */
package org.protege.editor.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PluginTest {

    private static Document parse(String resource) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(PluginTest.class.getResourceAsStream("/" + resource));
    }

    private static String value(Element extension, String tag) {
        return ((Element) extension.getElementsByTagName(tag).item(0)).getAttribute("value");
    }

    @Test
    public void eachTabShowsAViewThatThePluginRegisters() throws Exception {
        NodeList extensions = parse("plugin.xml").getElementsByTagName("extension");
        Set<String> views = new HashSet<>();
        Set<String> shown = new HashSet<>();
        Set<String> tabs = new TreeSet<>();
        for (int i = 0; i < extensions.getLength(); i++) {
            Element extension = (Element) extensions.item(i);
            if (extension.getAttribute("point").endsWith(".ViewComponent")) {
                assertTrue(AbstractOWLViewComponent.class.isAssignableFrom(Class.forName(value(extension, "class"))));
                // Registered ids are given the org.protege.editor.owl.drift. prefix so they can be
                // compared with the full ids that the layout files name.
                views.add("org.protege.editor.owl.drift." + extension.getAttribute("id"));
            } else {
                tabs.add(value(extension, "label"));
                // Only the first Property element of each tab's layout file is read, and its value
                // is taken as the view that tab shows.
                Element component = (Element) parse(value(extension, "defaultViewConfigFileName"))
                        .getElementsByTagName("Property").item(0);
                shown.add(component.getAttribute("value"));
            }
        }
        // The TreeSet keeps the labels sorted, so the expected text does not depend on the order
        // of extensions in the file.
        assertEquals("[Concept Drift, Semantic Drift]", tabs.toString());
        assertEquals(views, shown);
    }
}
