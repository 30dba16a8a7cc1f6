/*
 * Builds a Protege tab panel that compares the active ontology with a later version chosen from
 * disk and shows semantic drift results in tables. The constructor lays out the help text, file
 * picker, Calculate button, loading image, error area and three hidden result panels, and
 * registers an ActiveOntologyListener that keeps the activeOntology field current. Load stores the
 * chosen File in loadedOntology. Calculate clears old results and starts a worker thread that
 * feeds both ontologies to SemanticDrift and builds tables for the averages, four rankings and
 * four stability grids, then hands them to the event dispatch thread through invokeLater. dispose
 * undoes the listener registrations, and the nested VersionComparisonTask runs a similar pipeline
 * on two fixed files, writing into its owner's panels.
 */
package org.protege.editor.owl.examples.tab;

import java.awt.BorderLayout;
import java.awt.Color;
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

import org.apache.log4j.Logger;
import org.protege.editor.owl.model.OWLModelManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

import semanticdriftmetrics.Constructors.AverageDrift;
import semanticdriftmetrics.Constructors.VersionPairs;
import semanticdriftmetrics.RankedConcept;
import semanticdriftmetrics.SemanticDrift;

/**
 * A quick tab to visualise the results of Semantic Drift calculations
 * 
 */
public class Metrics extends JPanel {
	/* Constants */
	private static final long serialVersionUID = -2017045836890114258L;
	/**
	 * Used only by VersionComparisonTask, to log ontology loading failures at info level.
	 */
	private static final Logger log = Logger.getLogger(Metrics.class);
	
	/* Interface variables */
	JLabel loadLabel;
	/**
	 * Animated image label, shown only while a calculation is running.
	 */
	private JLabel loading;
	/**
	 * Kept so dispose can remove the listener that the constructor adds to it.
	 */
	private OWLModelManager modelManager;
	JButton loadButton;
	private JButton calcButton;
	JFileChooser fc;
	/**
	 * Stays null until the user approves a file in the chooser; the worker checks for null before
	 * adding it to SemanticDrift.
	 */
	File loadedOntology;
	
	/* Results */
	private JPanel avgPanel;
	private JPanel rankPanel;
	private JPanel chainPanel;
	
	/* Other */
	OWLOntology activeOntology;
	/**
	 * Held in a field so that dispose can unregister the same instance.
	 */
	private ActiveOntologyListener activeOntologyListener;
	/**
	 * Hidden until a calculation fails or no file has been chosen; its text is replaced on each
	 * failure.
	 */
	private JTextArea error;
	/**
	 * Shared etched border used inside the titled borders of all three result panels.
	 */
	private Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	
	/**
	 * Sets up the interface
	 */
	public Metrics(OWLModelManager modelManager) throws MalformedURLException {
		// Keep track of the active ontology
		this.modelManager = modelManager;
		// Initial value; after this only the listener's ACTIVE_ONTOLOGY_CHANGED handling changes
		// the field.
		activeOntology = modelManager.getActiveOntology();
		activeOntologyListener = new ActiveOntologyListener(this);
		// This registration lives until dispose removes it.
		modelManager.addListener(activeOntologyListener);
		
		// Set the tab layout
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		/**
		 * The help text
		 */
		JTextArea title = new JTextArea("Find the concept drift between the active ontology and a subsequent version by calculating the stability between their concepts.");
		// Derives a bold font from the text area's current font name and size, so only the weight
		// changes.
		title.setFont(new Font(title.getFont().getName(),Font.BOLD,title.getFont().getSize()));
		title.setEditable(false);
		title.setLineWrap(true);
		title.setWrapStyleWord(true);
		// The 20-pixel bottom inset separates the help text from the file picker row.
		title.setMargin(new Insets(0,5,20,5));
		add(title);
		
		/**
		 * The file selection
		 */
		JPanel fcPanel = new JPanel();
		BorderLayout fcLayout = new BorderLayout();
		fcPanel.setLayout(fcLayout);
		
		loadLabel = new JLabel("Please load an ontology");
		// With left-to-right orientation BEFORE_LINE_BEGINS puts the label at the left edge and
		// AFTER_LINE_ENDS puts the button at the right.
		fcPanel.add(loadLabel, BorderLayout.BEFORE_LINE_BEGINS);
		
		// A single chooser is reused, so each dialog opens in the directory last browsed.
		fc = new JFileChooser();
		loadButton = new JButton("Load...");
		// loadFile is a field initialiser, and field initialisers run before the constructor body,
		// so the listener is already non-null here.
		loadButton.addActionListener(loadFile);
        fcPanel.add(loadButton, BorderLayout.AFTER_LINE_ENDS);
		
		fcPanel.setBorder(BorderFactory.createEmptyBorder(0,5,10,5));
		add(fcPanel);
		
		/**
		 * Calculation buttons
		 */
		JPanel calcButtonPanel = new JPanel();
		BorderLayout calcLayout = new BorderLayout();
		calcButtonPanel.setLayout(calcLayout);
		
		calcButton = new JButton("Calculate");
		// drift is also a field initialiser and is therefore set before this line runs.
		calcButton.addActionListener(drift);
        calcButtonPanel.add(calcButton, BorderLayout.AFTER_LINE_ENDS);
		
		calcButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,5,10,5));
		add(calcButtonPanel);
		
		/**
		 * The loading gif
		 */
		URL url = getClass().getResource("/resource/load.gif");
		Icon icon = new ImageIcon(url);
		loading = new JLabel(icon);
		// Hidden until Calculate is pressed; the EDT runnables hide it again.
		loading.setVisible(false);
		add(loading);
		
		/**
		 * Error message
		 */
		error = new JTextArea();
		error.setForeground(Color.RED);
		error.setEditable(false);
		error.setLineWrap(true);
		error.setWrapStyleWord(true);
		error.setMargin(new Insets(0,5,0,5));
		// Starts hidden so it takes no space until there is a message.
		error.setVisible(false);
		add(error);
		
		/**
		 * The average results
		 */
		avgPanel = new JPanel();
		avgPanel.setLayout(new BorderLayout());
		// The outer empty border adds spacing outside, and the inner titled etched border draws
		// the framed caption.
		avgPanel.setBorder(new CompoundBorder(
				BorderFactory.createEmptyBorder(0,5,10,5),
				BorderFactory.createTitledBorder(border, "Average Concept Stability")));
		// Hidden until a successful calculation has filled it.
		avgPanel.setVisible(false);
		add(avgPanel);
		
		/**
		 * The chain results
		 */
		chainPanel = new JPanel();
		// Y_AXIS stacks each caption panel above its scroll pane, in the order they are added.
		chainPanel.setLayout(new BoxLayout(chainPanel, BoxLayout.Y_AXIS));
		chainPanel.setBorder(new CompoundBorder(
				BorderFactory.createEmptyBorder(0,5,10,5),
				BorderFactory.createTitledBorder(border, "Concept-per-Concept Stability")));
		// Hidden until filled; the panels show in the order they were added: averages, chains,
		// then rankings.
		chainPanel.setVisible(false);
		add(chainPanel);
		
		
		/**
		 * The ranking results
		 */
		rankPanel = new JPanel();
		// Stacks the four ranking caption and table pairs vertically.
		rankPanel.setLayout(new BoxLayout(rankPanel, BoxLayout.Y_AXIS));
		rankPanel.setBorder(new CompoundBorder(
				BorderFactory.createEmptyBorder(0,5,10,5),
				BorderFactory.createTitledBorder(border, "Concept Ranking")));
		// Hidden until a successful calculation.
		rankPanel.setVisible(false);
		add(rankPanel);	
		
		// Padding
		setBorder(BorderFactory.createEmptyBorder(0,45,0,45));
	}
	
	
	/**
	 * Listener to perform the Semantic Drift calculation
	 */
	private ActionListener drift = new ActionListener() {
		// Runs on the event dispatch thread, so touching the panels here is allowed.
		public void actionPerformed(ActionEvent e) {
			// Clean up from previous loads
			avgPanel.setVisible(false);
			// removeAll drops the previous run's tables, so repeated clicks replace results
			// instead of stacking them.
			avgPanel.removeAll();
			rankPanel.setVisible(false);
			rankPanel.removeAll();
			chainPanel.setVisible(false);
			chainPanel.removeAll();
			error.setVisible(false);
			// The loading image stays visible, and the button disabled, until one of the three
			// invokeLater branches below undoes both. Every path out of run ends in one of them.
			loading.setVisible(true);
			// Re-enabled only by one of the invokeLater runnables below, so a second click cannot
			// start while a run is in progress.
			calcButton.setEnabled(false);
			
			// Start a thread running version comparison to ensure interface remains
			// responsive
			Runnable versionComparisonTask = new Runnable() {
				// Runs on the worker thread. The components built here are not attached to any
				// displayed panel until the invokeLater runnable adds them on the EDT.
				public void run() {
					// Declare and add ontologies to SemanticDrift
					SemanticDrift sd = new SemanticDrift();
					// The active ontology, as the listener last set it, is always the first one added.
					// The chosen file is added after it as the later version.
					sd.addOntology(activeOntology);
					// Null when Load was never approved, in which case the else branch shows a
					// message instead of calculating.
					if (loadedOntology != null) {
						try {
							// Any Exception thrown here or in the table building below lands in
							// the catch block, which shows the error text.
							sd.addVersionFile(loadedOntology.getAbsolutePath());
							
							/**
							 * Parse the average drift into a table
							 */
							String[] columns = {"Label", "Intentional", "Extensional", "Whole"};
							// Starts with zero rows; one row is added per AverageDrift.
							DefaultTableModel model = new DefaultTableModel(columns,0);
						    // One buffer is reused for every row because DefaultTableModel.addRow
						    // copies the array's elements into a new row vector.
						    String[] data = new String[4];
						    ArrayList<AverageDrift> results = sd.getAverageDrift();
						    for (AverageDrift result : results) {
						    	data[0] = result.getLabel();
						    	data[1] = result.getIntension();
								data[2] = result.getExtension();
								data[3] = result.getWhole();
								model.addRow(data);
						    }
							
							JTable table = new JTable(model) {};
							// Sizing the viewport to the table's full preferred size lets the
							// scroll pane show every row without vertical scrolling when the
							// layout gives it room.
							table.setPreferredScrollableViewportSize(table.getPreferredSize());
							// Keeps the columns in model order: Label, Intentional, Extensional,
							// Whole.
							table.getTableHeader().setReorderingAllowed( false );
							// JTable has no renderer registered for String, so the lookup falls
							// back to the Object renderer; DefaultTableModel reports every column
							// as Object, so centering it centers every cell of this table.
							DefaultTableCellRenderer stringRenderer = (DefaultTableCellRenderer) table.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							// Captured by the EDT runnable below, so it must not be reassigned
							// after this point.
							final JScrollPane scrollPane = new JScrollPane(table);
							scrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(5,5,5,5),
									BorderFactory.createLineBorder(Color.black)));
							
							/**
							 * Parse the label ranking into a table
							 */
							JPanel rankLLabel = new JPanel();
							rankLLabel.setLayout(new BorderLayout());
							rankLLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
							rankLLabel.add(new JLabel("Label"),BorderLayout.BEFORE_LINE_BEGINS);
							
							// createRankModel turns the ranking list into Rank, Concept and
							// Stability rows.
							JTable rankLTable = new JTable(createRankModel(sd.getLabelRanking())) {};
							rankLTable.setPreferredScrollableViewportSize(rankLTable.getPreferredSize());
							rankLTable.getTableHeader().setReorderingAllowed( false );
							stringRenderer = (DefaultTableCellRenderer) rankLTable.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							// The zero top inset keeps each ranking table directly under its
							// caption.
							JScrollPane rankLScrollPane = new JScrollPane(rankLTable);
							rankLScrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(0,5,5,5),
									BorderFactory.createLineBorder(Color.black)));

							/**
							 * Parse the intension ranking into a table
							 */
							JPanel rankILabel = new JPanel();
							rankILabel.setLayout(new BorderLayout());
							rankILabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
							rankILabel.add(new JLabel("Intension"),BorderLayout.BEFORE_LINE_BEGINS);
							
							// Same layout as the label ranking, filled from the intension ranking.
							JTable rankITable = new JTable(createRankModel(sd.getIntensionRanking())) {};
							rankITable.setPreferredScrollableViewportSize(rankITable.getPreferredSize());
							rankITable.getTableHeader().setReorderingAllowed( false );
							stringRenderer = (DefaultTableCellRenderer) rankITable.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							JScrollPane rankIScrollPane = new JScrollPane(rankITable);
							rankIScrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(0,5,5,5),
									BorderFactory.createLineBorder(Color.black)));
							
							/**
							 * Parse the extension ranking into a table
							 */
							JPanel rankELabel = new JPanel();
							rankELabel.setLayout(new BorderLayout());
							rankELabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
							rankELabel.add(new JLabel("Extension"),BorderLayout.BEFORE_LINE_BEGINS);
							
							// Same layout again, filled from the extension ranking.
							JTable rankETable = new JTable(createRankModel(sd.getExtensionRanking())) {};
							rankETable.setPreferredScrollableViewportSize(rankETable.getPreferredSize());
							rankETable.getTableHeader().setReorderingAllowed( false );
							stringRenderer = (DefaultTableCellRenderer) rankETable.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							JScrollPane rankEScrollPane = new JScrollPane(rankETable);
							rankEScrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(0,5,5,5),
									BorderFactory.createLineBorder(Color.black)));
							
							/**
							 * Parse the whole ranking into a table
							 */
							JPanel rankWLabel = new JPanel();
							rankWLabel.setLayout(new BorderLayout());
							rankWLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
							rankWLabel.add(new JLabel("Whole"),BorderLayout.BEFORE_LINE_BEGINS);
							
							// Same layout again, filled from the whole ranking.
							JTable rankWTable = new JTable(createRankModel(sd.getWholeRanking())) {};
							rankWTable.setPreferredScrollableViewportSize(rankWTable.getPreferredSize());
							rankWTable.getTableHeader().setReorderingAllowed( false );
							stringRenderer = (DefaultTableCellRenderer) rankWTable.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							JScrollPane rankWScrollPane = new JScrollPane(rankWTable);
							rankWScrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(0,5,5,5),
									BorderFactory.createLineBorder(Color.black)));
							
							/**
							 * Parse the label chains into a table
							 */
							JPanel chainLLabel = new JPanel();
							chainLLabel.setLayout(new BorderLayout());
							chainLLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
							chainLLabel.add(new JLabel("Label"),BorderLayout.BEFORE_LINE_BEGINS);

							// Only the first VersionPairs is shown; get(0) on an empty list throws
							// IndexOutOfBoundsException, which the catch turns into the error
							// text.
							ArrayList<VersionPairs> chains = sd.getLabelVersionPairs();
							// With auto-resize off, this makes the table stretch to fill the
							// viewport when its preferred width is narrower and keep its own
							// width, with a horizontal scroll bar, when it is wider; getParent is
							// the scroll pane's viewport.
							JTable chainLTable = new JTable(createChainModel(chains.get(0))) {
								 public boolean getScrollableTracksViewportWidth() {
								    return getPreferredSize().width < getParent().getWidth();
								  }
							};
							// AUTO_RESIZE_OFF keeps each column at its own width instead of
							// squeezing all columns to the visible width.
							chainLTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
							// The header is dropped because createChainModel's first row already
							// carries the x-axis labels.
							chainLTable.setTableHeader(null);
							chainLTable.setPreferredScrollableViewportSize(chainLTable.getPreferredSize());
							rankWTable.getTableHeader().setReorderingAllowed( false );
							stringRenderer = (DefaultTableCellRenderer) chainLTable.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							JScrollPane chainLScrollPane = new JScrollPane(chainLTable);
							chainLScrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(0,5,5,5),
									BorderFactory.createLineBorder(Color.black)));
							
							/**
							 * Parse the intension chains into a table
							 */
							JPanel chainILabel = new JPanel();
							chainILabel.setLayout(new BorderLayout());
							chainILabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
							chainILabel.add(new JLabel("Intension"),BorderLayout.BEFORE_LINE_BEGINS);
							
							// Reuses the chains variable; the label chain table has already taken
							// its model.
							chains = sd.getIntensionVersionPairs();
							JTable chainITable = new JTable(createChainModel(chains.get(0))) {
								 public boolean getScrollableTracksViewportWidth() {
								    return getPreferredSize().width < getParent().getWidth();
								  }
							};
							chainITable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
							chainITable.setTableHeader(null);
							chainITable.setPreferredScrollableViewportSize(chainITable.getPreferredSize());
							rankWTable.getTableHeader().setReorderingAllowed( false );
							stringRenderer = (DefaultTableCellRenderer) chainITable.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							JScrollPane chainIScrollPane = new JScrollPane(chainITable);
							chainIScrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(0,5,5,5),
									BorderFactory.createLineBorder(Color.black)));
							
							/**
							 * Parse the extension chains into a table
							 */
							JPanel chainELabel = new JPanel();
							chainELabel.setLayout(new BorderLayout());
							chainELabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
							chainELabel.add(new JLabel("Extension"),BorderLayout.BEFORE_LINE_BEGINS);
							
							// Reassigned again, this time for the extension version pairs.
							chains = sd.getExtensionVersionPairs();
							JTable chainETable = new JTable(createChainModel(chains.get(0))) {
								 public boolean getScrollableTracksViewportWidth() {
								    return getPreferredSize().width < getParent().getWidth();
								  }
							};
							chainETable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
							chainETable.setTableHeader(null);
							chainETable.setPreferredScrollableViewportSize(chainETable.getPreferredSize());
							rankWTable.getTableHeader().setReorderingAllowed( false );
							stringRenderer = (DefaultTableCellRenderer) chainETable.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							JScrollPane chainEScrollPane = new JScrollPane(chainETable);
							chainEScrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(0,5,5,5),
									BorderFactory.createLineBorder(Color.black)));
							
							/**
							 * Parse the whole chains into a table
							 */
							JPanel chainWLabel = new JPanel();
							chainWLabel.setLayout(new BorderLayout());
							chainWLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
							chainWLabel.add(new JLabel("Whole"),BorderLayout.BEFORE_LINE_BEGINS);
							
							// Reassigned a last time for the whole version pairs.
							chains = sd.getWholeVersionPairs();
							JTable chainWTable = new JTable(createChainModel(chains.get(0))) {
								 public boolean getScrollableTracksViewportWidth() {
								    return getPreferredSize().width < getParent().getWidth();
								  }
							};
							chainWTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
							chainWTable.setTableHeader(null);
							chainWTable.setPreferredScrollableViewportSize(chainWTable.getPreferredSize());
							rankWTable.getTableHeader().setReorderingAllowed( false );
							stringRenderer = (DefaultTableCellRenderer) chainWTable.getDefaultRenderer(String.class);
						    stringRenderer.setHorizontalAlignment(SwingConstants.CENTER);
							JScrollPane chainWScrollPane = new JScrollPane(chainWTable);
							chainWScrollPane.setBorder(new CompoundBorder(
									BorderFactory.createEmptyBorder(0,5,5,5),
									BorderFactory.createLineBorder(Color.black)));
							
							// Run this on the EDT
							SwingUtilities.invokeLater(new Runnable() {
								// Adds each caption panel directly before its scroll pane so every
								// table appears under its caption.
								public void run() {
									// Draw the average stability
									avgPanel.add(scrollPane);
									
									// Draw the chains
									chainPanel.add(chainLLabel);
									chainPanel.add(chainLScrollPane);
									chainPanel.add(chainILabel);
									chainPanel.add(chainIScrollPane);
									chainPanel.add(chainELabel);
									chainPanel.add(chainEScrollPane);
									chainPanel.add(chainWLabel);
									chainPanel.add(chainWScrollPane);
									
									// Draw the ranked concepts
									rankPanel.add(rankLLabel);
									rankPanel.add(rankLScrollPane);
									rankPanel.add(rankILabel);
									rankPanel.add(rankIScrollPane);
									rankPanel.add(rankELabel);
									rankPanel.add(rankEScrollPane);
									rankPanel.add(rankWLabel);
									rankPanel.add(rankWScrollPane);

									// Display loaded and table panel
									loading.setVisible(false);
									// Re-enabled only after all results are attached, ending the
									// disabled period that began when Calculate was clicked.
									calcButton.setEnabled(true);
									// The panels become visible only now that they are filled, so
									// a partial result is never shown.
									avgPanel.setVisible(true);
									rankPanel.setVisible(true);
									chainPanel.setVisible(true);
									
									// Tell the interface to draw the new components
									revalidate();
								}
							});
						} catch (Exception e) {
							// Run this on the EDT
							SwingUtilities.invokeLater(new Runnable() {
								// Same cleanup as the success path, but it shows the error instead
								// of result panels.
								public void run() {
									// @TODO Should some dialog be displayed?
									loading.setVisible(false);
									calcButton.setEnabled(true);
									// Appends the exception's toString, which gives its class name
									// and message.
									error.setText("There was an error calculating concept drift:\n\n"+e);
									error.setVisible(true);
									revalidate();
								}
							});
						}
					} else {
						// Run this on the EDT
						SwingUtilities.invokeLater(new Runnable() {
							// Reached only when no file was loaded; it restores the controls and
							// explains why nothing was calculated.
							public void run() {
								// @TODO Should some dialog be displayed?
								loading.setVisible(false);
								calcButton.setEnabled(true);
								// Fixed message; SemanticDrift was given only the active ontology,
								// and none of its results are read.
								error.setText("Could not find a loaded ontology.");
								error.setVisible(true);
								revalidate();
							}
						});
					}
				}
				
			};
			
			// Each click starts its own thread. The button stays disabled while it runs, so one
			// run's results are drawn at a time.
			Thread drift = new Thread(versionComparisonTask);
			// Starts the worker; this local drift shadows the listener field of the same name only
			// inside this method.
			drift.start();
		}
	};

	/**
	 * Listens for the User selecting an ontology from file
	 */
	private ActionListener loadFile = new ActionListener() {
		// Runs on the event dispatch thread when Load is clicked.
		public void actionPerformed(ActionEvent e) {
			String path = "";
			// loadFile is registered only on loadButton, and this check ignores any other source.
			if (e.getSource() == loadButton) {
				// Modal; blocks this handler until the dialog is closed.
				int returnVal = fc.showOpenDialog(Metrics.this);
				// Cancel or an error leaves loadedOntology and the label unchanged from the
				// previous choice.
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					loadedOntology = fc.getSelectedFile();
					path = loadedOntology.getAbsolutePath();
					// Display only the last 40 characters if path is too long
					if (path.length() > 40) {
						// Keeps the file-name end of a long path. For a 50-character path,
						// substring(10, 50) keeps the last 40 characters, shown after "...".
						loadLabel.setText("..." + path.substring(path.length()-40, path.length()));
					} else {
						loadLabel.setText(path);
					}
				}
			}
		}
	};
	
	/**
	 * Builds a three-column model with one row per RankedConcept, in the list's order; an empty
	 * list gives a model with headers and no rows.
	 */
	private DefaultTableModel createRankModel(ArrayList<RankedConcept> rankedConcepts) {
		String[] rankColumns = {"Rank", "Concept", "Stability"};
		DefaultTableModel rankModel = new DefaultTableModel(rankColumns,0);
		// Reused for every row, since addRow copies the values out of the array.
		String[] rankData = new String[3];
		for (RankedConcept rankedConcept : rankedConcepts) {
			rankData[0] = rankedConcept.getRank();
			rankData[1] = rankedConcept.getConcept();
			rankData[2] = rankedConcept.getStability();
			rankModel.addRow(rankData);
		}
		return rankModel;
	}
	
	/**
	 * Builds a grid with the x-axis across the top and the y-axis down the left. For x-axis [a, b]
	 * and y-axis [p], columnCount is 3 and the rows are [" ", a, b] and [p, stability(p,a),
	 * stability(p,b)]. Every cell value comes from VersionPairs as a String.
	 */
	private DefaultTableModel createChainModel(VersionPairs chain) {
	    // One extra column on the left holds the y-axis labels. For an x-axis of three entries,
	    // columnCount is 4.
	    int columnCount = chain.getXAxis().size() + 1;
	    // The column identifiers are all null; the drift listener hides the header, and the first
	    // row holds the real labels.
	    DefaultTableModel chainModel = new DefaultTableModel(new String[columnCount],0);
		String[] chainData = new String[columnCount];
		// A single space fills the corner cell where the label row and the label column meet.
		chainData[0] = " ";
		int i = 1;
		for (String to : chain.getXAxis()) {
			chainData[i] = to;
			i++;
		}
		chainModel.addRow(chainData);
		
		for (String from : chain.getYAxis()) {
			// A fresh array for every data row, so no row shares storage with another.
			chainData = new String[columnCount];
			chainData[0] = from;
			i = 1;
			for (String to : chain.getXAxis()) {
				// Looks up the stability for the from concept on the y-axis against the to concept
				// on the x-axis, in the same order as the header row.
				chainData[i] = chain.getStabilityForPair(from, to);
				i++;
			}
			chainModel.addRow(chainData);
		}
		
		return chainModel;
	}

	/**
	 * Removes the button listeners
	 */
	public void dispose() {
		// Removes the same listener instances added in the constructor, so this tab stops reacting
		// to clicks.
		loadButton.removeActionListener(loadFile);
		calcButton.removeActionListener(drift);
		// After this, active ontology changes no longer update activeOntology.
		modelManager.removeListener(activeOntologyListener);
	}

	/**
	 * Compares two fixed version files and shows the results in the tab
	 */
	static class VersionComparisonTask implements Runnable {

		/**
		 * Its result panels, loading image and revalidate are used from the EDT runnable at the
		 * end of run.
		 */
		final Metrics owner;
		
		VersionComparisonTask(Metrics owner) {
			this.owner = owner;
		}
		
		/**
		 * Builds everything on the calling thread and only touches the owner's panels inside
		 * invokeLater.
		 */
		public void run() {
			// Declare and add ontologies to SemanticDrift
			SemanticDrift sd = new SemanticDrift();
			try {
				// If either file fails to load, the exception is logged and run continues with
				// whatever SemanticDrift already holds.
				sd.addVersionFile("C:\\Users\\sampleuser\\protege4.1\\Protege\\versions\\2010\\tate_2010.owl");
				sd.addVersionFile("C:\\Users\\sampleuser\\protege4.1\\Protege\\versions\\2011\\tate_2011.owl");
			} catch (OWLOntologyCreationException e) {
				// Logs at info level; nothing is shown in the tab for this failure.
				log.info(e);
			}
			
			/**
			 * Parse the average drift into a table
			 */
			String[] columns = {"Label", "Intentional", "Extensional", "Whole"};
			DefaultTableModel model = new DefaultTableModel(columns,0);
		    String[] data = new String[4];
		    ArrayList<AverageDrift> results = sd.getAverageDrift();
		    for (AverageDrift result : results) {
		    	data[0] = result.getLabel();
		    	data[1] = result.getIntension();
				data[2] = result.getExtension();
				data[3] = result.getWhole();
				model.addRow(data);
		    }
			
			JTable table = new JTable(model) {};
			table.setPreferredScrollableViewportSize(table.getPreferredSize());
			final JScrollPane scrollPane = new JScrollPane(table);
			
			
			/**
			 * Parse the label ranking into a table
			 */
			String[] rankColumns = {"Rank", "Concept", "Stability"};
			// Shares owner's createRankModel; the nested class can call the private method of its
			// enclosing class.
			JTable rankLTable = new JTable(owner.createRankModel(sd.getLabelRanking())) {};
			rankLTable.setPreferredScrollableViewportSize(rankLTable.getPreferredSize());
			JScrollPane rankLScrollPane = new JScrollPane(rankLTable);

			
			
			/**
			 * Parse the intension ranking into a table
			 */
			DefaultTableModel rankIModel = new DefaultTableModel(rankColumns,0);
			// One buffer for all intension rows, which is allowed because addRow copies each row.
			String[] rankData = new String[3];
			ArrayList<RankedConcept> rankedConcepts = sd.getIntensionRanking();
			for (RankedConcept rankedConcept : rankedConcepts) {
				rankData[0] = rankedConcept.getRank();
				rankData[1] = rankedConcept.getConcept();
				rankData[2] = rankedConcept.getStability();
				rankIModel.addRow(rankData);
			}
			JTable rankITable = new JTable(rankIModel) {};
			rankITable.setPreferredScrollableViewportSize(rankITable.getPreferredSize());
			JScrollPane rankIScrollPane = new JScrollPane(rankITable);

			
			
			/**
			 * Parse the extension ranking into a table
			 */
			DefaultTableModel rankEModel = new DefaultTableModel(rankColumns,0);
			// A new buffer for the extension ranking rows.
			rankData = new String[3];
			rankedConcepts = sd.getExtensionRanking();
			for (RankedConcept rankedConcept : rankedConcepts) {
				rankData[0] = rankedConcept.getRank();
				rankData[1] = rankedConcept.getConcept();
				rankData[2] = rankedConcept.getStability();
				rankEModel.addRow(rankData);
			}
			JTable rankETable = new JTable(rankEModel) {};
			rankETable.setPreferredScrollableViewportSize(rankETable.getPreferredSize());
			JScrollPane rankEScrollPane = new JScrollPane(rankETable);

			
			
			/**
			 * Parse the whole ranking into a table
			 */
			DefaultTableModel rankWModel = new DefaultTableModel(rankColumns,0);
			// A new buffer for the whole ranking rows.
			rankData = new String[3];
			rankedConcepts = sd.getWholeRanking();
			for (RankedConcept rankedConcept : rankedConcepts) {
				rankData[0] = rankedConcept.getRank();
				rankData[1] = rankedConcept.getConcept();
				rankData[2] = rankedConcept.getStability();
				rankWModel.addRow(rankData);
			}
			JTable rankWTable = new JTable(rankWModel) {};
			rankWTable.setPreferredScrollableViewportSize(rankWTable.getPreferredSize());
			JScrollPane rankWScrollPane = new JScrollPane(rankWTable);
			
			
			
			/**
			 * Parse the label chains into a table
			 */
			ArrayList<VersionPairs> chains = sd.getLabelVersionPairs();
			// If chains is empty, this empty model with no columns is what the table receives.
			DefaultTableModel chainLModel = new DefaultTableModel();
			for (VersionPairs chain : chains) {
			    int columnCount = chain.getXAxis().size() + 1;
			    // Each pass builds a new model, and the table below uses the one from the final
			    // pass.
			    chainLModel = new DefaultTableModel(new String[columnCount],0);
				String[] chainData = new String[columnCount];
				// Corner cell, as in createChainModel.
				chainData[0] = " ";
				int i = 1;
				for (String to : chain.getXAxis()) {
					chainData[i] = to;
					i++;
				}
				chainLModel.addRow(chainData);
				
				for (String from : chain.getYAxis()) {
					chainData = new String[columnCount];
					chainData[0] = from;
					i = 1;
					for (String to : chain.getXAxis()) {
						chainData[i] = chain.getStabilityForPair(from, to);
						i++;
					}
					chainLModel.addRow(chainData);
				}
			}
			JTable chainLTable = new JTable(chainLModel) {};
			// No header row; the first model row carries the x-axis labels.
			chainLTable.setTableHeader(null);
			chainLTable.setPreferredScrollableViewportSize(chainLTable.getPreferredSize());
			JScrollPane chainLScrollPane = new JScrollPane(chainLTable);
			
			
			/**
			 * Parse the intension chains into a table
			 */
			chains = sd.getIntensionVersionPairs();
			// Empty fallback model used when there are no intension version pairs.
			DefaultTableModel chainIModel = new DefaultTableModel();
			for (VersionPairs chain : chains) {
			    int columnCount = chain.getXAxis().size() + 1;
			    chainIModel = new DefaultTableModel(new String[columnCount],0);
				String[] chainData = new String[columnCount];
				chainData[0] = " ";
				int i = 1;
				for (String to : chain.getXAxis()) {
					chainData[i] = to;
					i++;
				}
				chainIModel.addRow(chainData);
				
				for (String from : chain.getYAxis()) {
					chainData = new String[columnCount];
					chainData[0] = from;
					i = 1;
					for (String to : chain.getXAxis()) {
						chainData[i] = chain.getStabilityForPair(from, to);
						i++;
					}
					chainIModel.addRow(chainData);
				}	
			}
			JTable chainITable = new JTable(chainIModel) {};
			chainITable.setTableHeader(null);
			chainITable.setPreferredScrollableViewportSize(chainITable.getPreferredSize());
			JScrollPane chainIScrollPane = new JScrollPane(chainITable);


			/**
			 * Parse the extension chains into a table
			 */
			chains = sd.getExtensionVersionPairs();
			// Empty fallback model used when there are no extension version pairs.
			DefaultTableModel chainEModel = new DefaultTableModel();
			for (VersionPairs chain : chains) {
			    int columnCount = chain.getXAxis().size() + 1;
			    chainEModel = new DefaultTableModel(new String[columnCount],0);
				String[] chainData = new String[columnCount];
				chainData[0] = " ";
				int i = 1;
				for (String to : chain.getXAxis()) {
					chainData[i] = to;
					i++;
				}
				chainEModel.addRow(chainData);
				
				for (String from : chain.getYAxis()) {
					chainData = new String[columnCount];
					chainData[0] = from;
					i = 1;
					for (String to : chain.getXAxis()) {
						chainData[i] = chain.getStabilityForPair(from, to);
						i++;
					}
					chainEModel.addRow(chainData);
				}	
			}
			JTable chainETable = new JTable(chainEModel) {};
			chainETable.setTableHeader(null);
			chainETable.setPreferredScrollableViewportSize(chainETable.getPreferredSize());
			JScrollPane chainEScrollPane = new JScrollPane(chainETable);

			
			
			/**
			 * Parse the whole chains into a table
			 */
			chains = sd.getWholeVersionPairs();
			// Empty fallback model used when there are no whole version pairs.
			DefaultTableModel chainWModel = new DefaultTableModel();
			for (VersionPairs chain : chains) {
			    int columnCount = chain.getXAxis().size() + 1;
			    chainWModel = new DefaultTableModel(new String[columnCount],0);
				String[] chainData = new String[columnCount];
				chainData[0] = " ";
				int i = 1;
				for (String to : chain.getXAxis()) {
					chainData[i] = to;
					i++;
				}
				chainWModel.addRow(chainData);
				
				for (String from : chain.getYAxis()) {
					chainData = new String[columnCount];
					chainData[0] = from;
					i = 1;
					for (String to : chain.getXAxis()) {
						chainData[i] = chain.getStabilityForPair(from, to);
						i++;
					}
					chainWModel.addRow(chainData);
				}	
			}
			JTable chainWTable = new JTable(chainWModel) {};
			chainWTable.setTableHeader(null);
			chainWTable.setPreferredScrollableViewportSize(chainWTable.getPreferredSize());
			JScrollPane chainWScrollPane = new JScrollPane(chainWTable);
			
			// Run this on the EDT
			SwingUtilities.invokeLater(new Runnable() {
				// Runs on the event dispatch thread; it adds the tables without caption labels, in
				// the order label, intension, extension and whole.
				public void run() {
					// Draw the average stability
					owner.avgPanel.add(scrollPane);
					
					// Draw the ranked concepts
					owner.rankPanel.add(rankLScrollPane);
					owner.rankPanel.add(rankIScrollPane);
					owner.rankPanel.add(rankEScrollPane);
					owner.rankPanel.add(rankWScrollPane);
					
					// Draw the chains
					owner.chainPanel.add(chainLScrollPane);
					owner.chainPanel.add(chainIScrollPane);
					owner.chainPanel.add(chainEScrollPane);
					owner.chainPanel.add(chainWScrollPane);

					// Display loaded and table panel
					owner.loading.setVisible(false);
					// The result panels become visible only after their tables have been added.
					owner.avgPanel.setVisible(true);
					owner.rankPanel.setVisible(true);
					owner.chainPanel.setVisible(true);
					
					// Tell the interface to draw the new components
					owner.revalidate();
				}
			});
		}
	}
}
