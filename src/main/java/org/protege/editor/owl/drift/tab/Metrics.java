/*
 * Builds a vertically stacked Swing panel that compares the active ontology with a version file
 * the user picks, then shows the measured concept stability. Browse stores the chosen file in
 * loadedOntology and shows its path. Measure Drift clears earlier output, shows a spinner and
 * starts a worker thread. That thread feeds both ontologies to SemanticDrift, builds an average
 * table and four stability matrices, then hands them to the event thread to attach. loadedOntology
 * is written on the event thread and read by the worker, and dispose detaches both button
 * listeners.
 */
package org.protege.editor.owl.drift.tab;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.protege.editor.owl.model.OWLModelManager;

import semanticdriftmetrics.Constructors.AverageDrift;
import semanticdriftmetrics.Constructors.VersionPairs;
import semanticdriftmetrics.SemanticDrift;

public class Metrics extends JPanel{
	
	private static final long serialVersionUID = -2017045836890114258L;
	private JLabel loadLabel;
	private JLabel loading;
	private OWLModelManager modelManager;
	private JButton loadButton;
	private JButton calcButton;
	private JFileChooser fc;
	/**
	 * Null until the user approves a file in the chooser; the worker thread reads it when
	 * measuring, and a null value leads to the "Could not find a loaded ontology." message.
	 */
	private File loadedOntology;
	private JPanel avgPanel;
	private JPanel pairsPanel;
	private JTextArea error;
	
	/**
	 * One etched border instance frames both titled result panels.
	 */
	private Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	
	public Metrics(OWLModelManager aModelManager) throws MalformedURLException{
		modelManager = aModelManager;
		// PAGE_AXIS stacks the children top to bottom in the order they are added below.
		this.setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
		
		JTextArea title = new JTextArea("Find the semantic drift between the active ontology and a subsequent version by calculating the stability between their concepts.");
		title.setFont(new Font(title.getFont().getName(), Font.BOLD, title.getFont().getSize()));
		title.setEditable(false);
		title.setLineWrap(true);
		title.setWrapStyleWord(true);
		title.setMargin(new Insets(0, 5, 20, 5));
		this.add(title);
		
		JPanel fcPanel = new JPanel();
		BorderLayout fcLayout = new BorderLayout();
		fcPanel.setLayout(fcLayout);
		loadLabel = new JLabel("Please load an ontology");
		fcPanel.add(loadLabel,BorderLayout.BEFORE_LINE_BEGINS);
		fc= new JFileChooser();
		loadButton = new JButton("Browse");
		// The listeners drift and loadFile are instance field initialisers, which run before this
		// constructor body, so they are already non-null when registered here.
		loadButton.addActionListener(loadFile);
		fcPanel.add(loadButton, BorderLayout.AFTER_LINE_ENDS);
		fcPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));
		this.add(fcPanel);
		
		JPanel calcButtonPanel = new JPanel();
		BorderLayout calcLayout = new BorderLayout();
		calcButtonPanel.setLayout(calcLayout);
		calcButton = new JButton("Measure Drift");
		calcButton.addActionListener(drift);
		calcButtonPanel.add(calcButton,BorderLayout.AFTER_LINE_ENDS);
		calcButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));
		this.add(calcButtonPanel);
		

		
		// The spinner image comes from the classpath; its label stays hidden until a measurement
		// is running.
		URL url = getClass().getResource("/resource/load.gif");
     	Icon icon = new ImageIcon(url);
		
		loading = new JLabel(icon);
		loading.setVisible(false);
		this.add(loading);
		
		error = new JTextArea();
		error.setForeground(Color.RED);
		error.setEditable(false);
		error.setLineWrap(true);
		error.setWrapStyleWord(true);
		error.setMargin(new Insets(0, 5, 0, 5));
		error.setVisible(false);
		this.add(error);
		
		// Both result panels start hidden and are filled and shown only after a successful run.
		avgPanel = new JPanel();
		avgPanel.setLayout(new BorderLayout());
		avgPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5), BorderFactory.createTitledBorder(border,"Average Concept Stability")));
		avgPanel.setVisible(false);
		this.add(avgPanel);
		
		pairsPanel = new JPanel();
		pairsPanel.setLayout(new BoxLayout(pairsPanel,BoxLayout.Y_AXIS));
		pairsPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5), BorderFactory.createTitledBorder(border,"Concept-per-Concept Stability")));
		pairsPanel.setVisible(false);
		this.add(pairsPanel);
		
		this.setBorder(BorderFactory.createEmptyBorder(0, 45, 0, 45));
	}
	
	/**
	 * Handles Measure Drift on the event thread, so only cheap UI resets happen here before the
	 * heavy work moves to a new thread.
	 */
	private ActionListener drift = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			// Removing the previous run's children first keeps repeated measurements from stacking
			// old tables under new ones; disabling the button blocks a second run until this one
			// reports back.
			avgPanel.setVisible(false);
			avgPanel.removeAll();
			pairsPanel.setVisible(false);
			pairsPanel.removeAll();
			error.setVisible(false);
			loading.setVisible(true);
			calcButton.setEnabled(false);
			// The drift calculation runs off the event thread so the UI stays responsive. Every
			// path below ends in an invokeLater that hides the spinner and enables the button again.
			new Thread(new Runnable() { @Override public void run() {

				// A fresh SemanticDrift per run keeps results from mixing with earlier runs; the
				// active ontology is added before the chosen version file.
				SemanticDrift sd = new SemanticDrift();
				sd.addOntology(modelManager.getActiveOntology());
				if(loadedOntology != null){
					try{
						sd.addVersionFile(loadedOntology.getAbsolutePath());
						String columnNames[] = {"Label", "Intensional", "Extensional", "Whole"};
						DefaultTableModel model = new DefaultTableModel(columnNames,0);
						// One array is reused for every row, which works because
						// DefaultTableModel.addRow copies the values into a new row vector.
						String[] data = new String[4];
						ArrayList<AverageDrift> results = sd.getAverageDrift();
						for(AverageDrift result : results){
							data[0] = result.getLabel();
							data[1] = result.getIntension();
							data[2] = result.getExtension();
							data[3] = result.getWhole();
							model.addRow(data);
						}
						JTable table = new JTable(model)
						{
						};
						// Sizing the viewport to the table's full preferred size lets the average
						// table show all its rows without a scrollbar of its own.
						table.setPreferredScrollableViewportSize(table.getPreferredSize());
						table.getTableHeader().setReorderingAllowed(false);
						// DefaultTableModel reports Object as every column class and the String
						// lookup falls back to the Object renderer, so this centres all cells;
						// each JTable owns its renderers, so the step is repeated for every table.
						DefaultTableCellRenderer stringRenderer=(DefaultTableCellRenderer)table.getDefaultRenderer(String.class);
						stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
						JScrollPane scrollPane = new JScrollPane(table);
						scrollPane.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createLineBorder(Color.black)));
						
						ArrayList<VersionPairs> pairs = sd.getLabelVersionPairs();
						
						JPanel explain = new JPanel();
						explain.setLayout(new BorderLayout());
						explain.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
						// Only the first entry of each pair list is shown; an empty list throws
						// here, and the catch below turns that into the error message.
						explain.add(new JLabel("Rows: "+pairs.get(0).getFrom()+" Columns: "+pairs.get(0).getTo()),BorderLayout.AFTER_LAST_LINE);
						JPanel pairsLLabel = new JPanel();
						pairsLLabel.setLayout(new BorderLayout());
						pairsLLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
						pairsLLabel.add(new JLabel("Label"),BorderLayout.BEFORE_LINE_BEGINS);
	
						// Columns keep their preferred widths because auto-resize is off; the
						// table stretches to the viewport only when narrower, e.g. 300 px of
						// columns in a 500 px viewport, and otherwise scrolls horizontally.
						JTable pairsLTable = new JTable(createPairsModel(pairs.get(0)))
						{
							public boolean getScrollableTracksViewportWidth()
							{
								return getPreferredSize().width < getParent().getWidth();
							}
						};

						pairsLTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						
						pairsLTable.setPreferredScrollableViewportSize(pairsLTable.getPreferredSize());
						stringRenderer=(DefaultTableCellRenderer)pairsLTable.getDefaultRenderer(String.class);
						stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
						JScrollPane pairsLScrollPane = new JScrollPane(pairsLTable);
						// A white viewport background makes any area beside or below the matrix
						// blend with the table.
						pairsLScrollPane.getViewport().setBackground(Color.white);
						// Caps the matrix height at 150 px while keeping its width, e.g. a
						// preferred height of 400 px becomes 150 px with a vertical scrollbar.
						if(pairsLScrollPane.getPreferredSize().height > 150){
							pairsLScrollPane.setPreferredSize(new Dimension(pairsLScrollPane.getPreferredSize().width,150));
						}
						pairsLScrollPane.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5), BorderFactory.createLineBorder(Color.black)));
						
						JPanel pairsILabel = new JPanel();
						pairsILabel.setLayout(new BorderLayout());
						pairsILabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
						pairsILabel.add(new JLabel("Intension"),BorderLayout.BEFORE_LINE_BEGINS);
						
						// The intension, extension and whole matrices repeat the label matrix
						// steps, each built from the first pair of its own list.
						pairs = sd.getIntensionVersionPairs();
						JTable pairsITable = new JTable(createPairsModel(pairs.get(0)))
							{
								public boolean getScrollableTracksViewportWidth()
								{
									return getPreferredSize().width < getParent().getWidth();
								}
							};

						pairsITable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						
						pairsITable.setPreferredScrollableViewportSize(pairsITable.getPreferredSize());
						stringRenderer=(DefaultTableCellRenderer)pairsITable.getDefaultRenderer(String.class);
						stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
						JScrollPane pairsIScrollPane = new JScrollPane(pairsITable);
						pairsIScrollPane.getViewport().setBackground(Color.white);
						if(pairsIScrollPane.getPreferredSize().height > 150){
							pairsIScrollPane.setPreferredSize(new Dimension(pairsIScrollPane.getPreferredSize().width,150));
						}
						pairsIScrollPane.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5), BorderFactory.createLineBorder(Color.black)));
						
						JPanel pairsELabel = new JPanel();
						pairsELabel.setLayout(new BorderLayout());
						pairsELabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
						pairsELabel.add(new JLabel("Extension"),BorderLayout.BEFORE_LINE_BEGINS);
						
						pairs = sd.getExtensionVersionPairs();
						JTable pairsETable = new JTable(createPairsModel(pairs.get(0)))
							{
								public boolean getScrollableTracksViewportWidth()
								{
									return getPreferredSize().width < getParent().getWidth();
								}
							};
	
						pairsETable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						
						pairsETable.setPreferredScrollableViewportSize(pairsETable.getPreferredSize());
						stringRenderer=(DefaultTableCellRenderer)pairsETable.getDefaultRenderer(String.class);
						stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
						JScrollPane pairsEScrollPane = new JScrollPane(pairsETable);
						pairsEScrollPane.getViewport().setBackground(Color.white);
						if(pairsEScrollPane.getPreferredSize().height > 150){
							pairsEScrollPane.setPreferredSize(new Dimension(pairsEScrollPane.getPreferredSize().width,150));
						}
						pairsEScrollPane.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5), BorderFactory.createLineBorder(Color.black)));
						
						JPanel pairsWLabel = new JPanel();
						pairsWLabel.setLayout(new BorderLayout());
						pairsWLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
						pairsWLabel.add(new JLabel("Whole"),BorderLayout.BEFORE_LINE_BEGINS);
						
						pairs = sd.getWholeVersionPairs();
						JTable pairsWTable = new JTable(createPairsModel(pairs.get(0)))
							{
								public boolean getScrollableTracksViewportWidth()
								{
									return getPreferredSize().width < getParent().getWidth();
								}
							};
	
						pairsWTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						
						pairsWTable.setPreferredScrollableViewportSize(pairsWTable.getPreferredSize());
						stringRenderer=(DefaultTableCellRenderer)pairsWTable.getDefaultRenderer(String.class);
						stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
						JScrollPane pairsWScrollPane = new JScrollPane(pairsWTable);
						pairsWScrollPane.getViewport().setBackground(Color.white);
						if(pairsWScrollPane.getPreferredSize().height > 150){
							pairsWScrollPane.setPreferredSize(new Dimension(pairsWScrollPane.getPreferredSize().width,150));
						}
						pairsWScrollPane.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5), BorderFactory.createLineBorder(Color.black)));
						
						// All components are built on the worker thread but attached only on the
						// event thread; the add order below is their top-to-bottom order in the
						// BoxLayout.
						SwingUtilities.invokeLater(new Runnable() { 
							@Override
							public void run() {
								
								avgPanel.add(scrollPane);
								pairsPanel.add(explain);
								pairsPanel.add(pairsLLabel);
								pairsPanel.add(pairsLScrollPane);
								pairsPanel.add(pairsILabel);
								pairsPanel.add(pairsIScrollPane);
								pairsPanel.add(pairsELabel);
								pairsPanel.add(pairsEScrollPane);
								pairsPanel.add(pairsWLabel);
								pairsPanel.add(pairsWScrollPane);
								loading.setVisible(false);
								calcButton.setEnabled(true);
								avgPanel.setVisible(true);
								pairsPanel.setVisible(true);
								// Revalidating makes the layout account for the newly added
								// children.
								Metrics.this.revalidate();
							}
						});
					}
					catch(Exception e){
						SwingUtilities.invokeLater(new Runnable() { 
							@Override
							public void run() {
								loading.setVisible(false);
								calcButton.setEnabled(true);
								error.setText("There was an error calculating concept drift:\n\n"+e);
								error.setVisible(true);
								Metrics.this.revalidate();
							}
						});
					}
				}
				else{
					SwingUtilities.invokeLater(new Runnable() { 
						@Override
						public void run() {
							loading.setVisible(false);
							calcButton.setEnabled(true);
							error.setText("Could not find a loaded ontology.");
							error.setVisible(true);
							Metrics.this.revalidate();
						}
					});
						
				}
				
			} }).start();
		}
	};
	
	/**
	 * Turns one VersionPairs into a matrix model with a blank corner header, one column per x-axis
	 * label and one row per y-axis label, each cell holding getStabilityForPair(row, column). For
	 * x-axis [A, B] and y-axis [C], the columns are [" ", A, B] and the single row is [C, s(C,A),
	 * s(C,B)]. If either axis is empty, an empty model with no columns is returned.
	 */
	private DefaultTableModel createPairsModel(VersionPairs pairs){
		DefaultTableModel pairsModel = new DefaultTableModel(0,0);
		if(pairs.getXAxis().size() != 0 && pairs.getYAxis().size() != 0){
			// One extra column holds the row labels.
			int columnCount = pairs.getXAxis().size() + 1;
			int i;
			String columns[] = new String[columnCount];
			columns[0] = " ";
			i = 1;
			for(String to : pairs.getXAxis()){
				columns[i] = to;
				i++;
			}
			pairsModel = new DefaultTableModel(columns,0);
			
			for(String from  : pairs.getYAxis()){
				String[] pairsData = new String[columnCount];
				pairsData[0] = from;
				i = 1;
				for(String to : pairs.getXAxis()){
					pairsData[i] = pairs.getStabilityForPair(from, to);
					i++;
				}
				pairsModel.addRow(pairsData);
				
			}
		}
		return pairsModel;
	}
	
	/**
	 * Records the file picked with Browse; cancelling the dialog leaves the earlier file and label
	 * unchanged.
	 */
	private ActionListener loadFile = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			String path = "";
			if (e.getSource() == loadButton){
				int returnVal = fc.showOpenDialog(Metrics.this);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					loadedOntology = fc.getSelectedFile();
					path = loadedOntology.getAbsolutePath();
					// Paths over 40 characters show only their last 40 after a leading ellipsis,
					// e.g. a 55-character path keeps characters 15 to 54.
					if(path.length() > 40 ) loadLabel.setText("..."+path.substring(path.length()-40, path.length()));
					else loadLabel.setText(path);
				}
			}
		}
	};
	
	
	
	/**
	 * Detaches both button listeners; the hosting view calls this from its own disposal.
	 */
	public void dispose() {
		loadButton.removeActionListener(loadFile);
		calcButton.removeActionListener(drift);
		
	}
}
