/*
 * Builds a mortality analytics screen: a two-level tree of report sections, a chart area, an HTML
 * text area, and buttons to build, export to PDF and copy. The constructor fills the tree from
 * SectionTree and puts every "section.subsection" key into reports with a null value. It then
 * binds a report provider to each leaf key. Pressing a leaf rebuilds its key and shows the bound
 * provider's panel and text. Each provider receives its own ReportSelectionListener, through which
 * it writes HTML into the shared text area or signals a missing period. initComponents must run
 * before the constructor reads the tree model.
 */
package unnamed;

import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

/**
 * Панель аналитики смертности.
 * На панели расположены дерево выбора аналитических отчётов, кнопки формирования отчёта,
 * экспорта в PDF и копирования, панель графика и текстовая панель с результатом.
 * 
 * При инициализации отчёты привязываются к ключам дерева выбора в коллекции reports.
 */
public final class AnalyticsPanel extends JPanel {
	
	/**
	 * Коллекция всех доступных отчётов по ключу «раздел.подраздел» дерева выбора.
	 * Заполняется при создании панели.
	 */
	private Map<String, PanelProvider> reports = new HashMap<>();
	/**
	 * Parent window for message boxes and for every report provider; it is assigned after
	 * initComponents, and the handlers created there read it only when an event fires.
	 */
	private final JFrame ownerFrame;

	/** Текущий отчёт. Берется из коллекции, через выбор элемента дерева */
	private PanelProvider currentReport = null;


	/**
	 * Секция в дереве отчётов. Константа - текст озаглавливающей секции, список - дочерние
	 * элементы, представляющие отчёты. Секция не хранит в себе данных, только название для отображения
	 * в дереве.
	 */
	final class Section {

		/**
		 * Label of the section node, also the first half of every key built from this section.
		 */
		final String title;
		/**
		 * Subsection labels in insertion order; they become the leaf nodes and the second half of
		 * the keys.
		 */
		final List<String> children = new ArrayList<>();

		public Section(String title) {
			this.title = title;
		}

		public final void addChild(String child) {
			children.add(child);
		}
	}

	/**
	 * Fixed catalogue of sections, turned into both the tree nodes and the key set of reports;
	 * both use the same strings, so a label typed here is exactly what bindReport must be given.
	 */
	final class SectionTree {
		private final List<Section> sections;
		/**
		 * Needed because Section is a non-static inner class and must be created through an
		 * AnalyticsPanel instance.
		 */
		private AnalyticsPanel panel;

		public SectionTree() {
			//creating
			panel = AnalyticsPanel.this;
			// Must exist before the addSection calls below, which append to it in the order shown.
			sections = new ArrayList<>();
			//adding sections
			addSection("Общие",
					"сводный",
					"по рубрикам",
					"в стационаре",
					"по возрастным группам",
					"по рубрикам в трудоспособном возрасте");
			// "по рубрикам" also appears under other sections; the keys stay distinct because the
			// title is prepended, e.g. "Прогностические.по рубрикам".
			addSection("Прогностические",
					"по рубрикам",
					"по рубрикам в трудоспособном возрасте");
			addSection("Смертность от основных причин",
					"болезни системы кровобращения",
					"онкопатология",
					"болезни органов дыхания",
					"болезни органов пищеварения",
					"болезни органов мочеполовой системы",
					"внешние причины");
			addSection("Сравнительные",
					"сводный",
					"по рубрикам",
					"по возрастным группам",
					"по рубрикам в трудоспособном возрасте");
			// Same subsection labels as the previous section; each still yields its own leaf and
			// its own key under this title.
			addSection("Списки умерших пациентов",
					"болезни системы кровобращения",
					"онкопатология",
					"болезни органов дыхания",
					"болезни органов пищеварения",
					"болезни органов мочеполовой системы",
					"внешние причины");
		}

		/**
		 * Adds one node per section under root, with one child per subsection, in declaration
		 * order; the caller must reload the model before the tree shows them.
		 */
		public final void fillTree(DefaultMutableTreeNode root) {
			for (Section s : sections) {
				DefaultMutableTreeNode tSection = new DefaultMutableTreeNode(s.title);
				for (String ch : s.children) {
					tSection.add(new DefaultMutableTreeNode(ch));
				}
				root.add(tSection);
			}
		}

		/**
		 * Declares each bare title and each "title.child" key with a null value, so that
		 * bindReport can reject keys that were never declared here.
		 */
		public final void registerKeys(Map<String, PanelProvider> reports) {
			for (Section s : sections) {
				reports.put(s.title, null);
				for (String ch : s.children) {
					reports.put(s.title + "." + ch, null);
				}
			}
		}

		/**
		 * Replaces the placeholder for section + "." + subsection; an undeclared key throws a
		 * RuntimeException and stops panel construction. Binding the same key twice keeps the last
		 * report.
		 */
		public static void bindReport(Map<String, PanelProvider> reports,
				PanelProvider report,
				String section,
				String subsection) {
			String key = section + "." + subsection;
			if (reports.containsKey(key)) {
				reports.put(key, report);
			} else {
				throw new RuntimeException("Не такого ключа - " + section);
			}
		}

		/**
		 * With no children given, the section gets no leaves and so no selectable reports.
		 */
		private void addSection(String title, String... children) {
			Section section = panel.new Section(title);
			for (String ch : children) {
				section.addChild(ch);
			}
			sections.add(section);
		}
	}

	/** Создание панели Аналитики */
	public AnalyticsPanel(JFrame owner) {
		// Creates the tree and the other components; it must come first because the next lines
		// read the tree's model.
		initComponents();
		this.ownerFrame = owner;
		
		//Обработка дерева выбора - генерация коллекции
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		// This is the hidden "root" node created in initComponents; sections are attached beneath
		// it.
		DefaultMutableTreeNode rootTree = (DefaultMutableTreeNode) treeModel.getRoot();
		SectionTree secTree = new SectionTree();
		secTree.fillTree(rootTree);
		// Tells the tree that nodes were added straight to the model; otherwise the tree would
		// keep showing only the empty root.
		treeModel.reload(rootTree);
		// From here until the bindings below, each declared key maps to null.
		secTree.registerKeys(reports);

		/*
		 * Отчёты привязываются к ключам дерева выбора через SectionTree.bindReport.
		 * Новые отчёты добавляются в дерево и привязываются тем же способом.
		 */
		SectionTree.bindReport(reports, new InpatientGeneralReport(owner,  new ReportSelectionListener()), "Общие", "в стационаре");
		// Every leaf declared in SectionTree is bound in this block. A leaf added there without a
		// matching line here shows "Не привязана аналитическая форма" when pressed. Each provider
		// gets a fresh listener, but all the listeners write into the same textPanel.
		SectionTree.bindReport(reports, new DeathCauseCodes(owner,  new ReportSelectionListener()), "Общие", "по рубрикам");
		SectionTree.bindReport(reports, new ComparativeAgeGroupReport(owner,  new ReportSelectionListener()), "Сравнительные", "по возрастным группам");
		SectionTree.bindReport(reports, new GeneralAgeGroupReport(owner,  new ReportSelectionListener()), "Общие", "по возрастным группам");
		SectionTree.bindReport(reports, new ComparativeCategoryDisabilityReport(owner, new ReportSelectionListener()), "Сравнительные", "по рубрикам в трудоспособном возрасте");
		SectionTree.bindReport(reports, new GeneralCategoryDisabilityReport(owner, new ReportSelectionListener()), "Общие", "по рубрикам в трудоспособном возрасте");
		SectionTree.bindReport(reports, new ComparativeSummaryReport(owner, new ReportSelectionListener()), "Сравнительные", "сводный");
		SectionTree.bindReport(reports, new MortalityTab(owner, new ReportSelectionListener()), "Общие", "сводный");
		SectionTree.bindReport(reports, new ComparativeCategoryReport(owner, new ReportSelectionListener()), "Сравнительные", "по рубрикам");
		// The same class serves five causes and is told apart only by the int code taken from
		// DeathCauseCodes; external causes use their own class below.
		SectionTree.bindReport(reports, new MortalityReportPanel(owner, new ReportSelectionListener(), DeathCauseCodes.CIRCULATORY.intValue()), "Смертность от основных причин", "болезни системы кровобращения");
		SectionTree.bindReport(reports, new MortalityReportPanel(owner, new ReportSelectionListener(), DeathCauseCodes.NEOPLASMS.intValue()), "Смертность от основных причин", "онкопатология");
		SectionTree.bindReport(reports, new MortalityReportPanel(owner, new ReportSelectionListener(), DeathCauseCodes.RESPIRATORY.intValue()), "Смертность от основных причин", "болезни органов дыхания");
		SectionTree.bindReport(reports, new MortalityReportPanel(owner, new ReportSelectionListener(), DeathCauseCodes.DIGESTIVE.intValue()), "Смертность от основных причин", "болезни органов пищеварения");
		SectionTree.bindReport(reports, new MortalityReportPanel(owner, new ReportSelectionListener(), DeathCauseCodes.GENITOURINARY.intValue()), "Смертность от основных причин", "болезни органов мочеполовой системы");
		SectionTree.bindReport(reports, new MortalityExternalReport(owner, new ReportSelectionListener()), "Смертность от основных причин", "внешние причины");
		// ReportWindow follows the same pattern, with one instance for each cause code, EXTERNAL
		// included.
		SectionTree.bindReport(reports, new ReportWindow(owner, new ReportSelectionListener(), DeathCauseCodes.CIRCULATORY.intValue()), "Списки умерших пациентов", "болезни системы кровобращения");
		SectionTree.bindReport(reports, new ReportWindow(owner, new ReportSelectionListener(), DeathCauseCodes.NEOPLASMS.intValue()), "Списки умерших пациентов", "онкопатология");
		SectionTree.bindReport(reports, new ReportWindow(owner, new ReportSelectionListener(), DeathCauseCodes.RESPIRATORY.intValue()), "Списки умерших пациентов", "болезни органов дыхания");
		SectionTree.bindReport(reports, new ReportWindow(owner, new ReportSelectionListener(), DeathCauseCodes.DIGESTIVE.intValue()), "Списки умерших пациентов", "болезни органов пищеварения");
		SectionTree.bindReport(reports, new ReportWindow(owner, new ReportSelectionListener(), DeathCauseCodes.GENITOURINARY.intValue()), "Списки умерших пациентов", "болезни органов мочеполовой системы");
		SectionTree.bindReport(reports, new ReportWindow(owner, new ReportSelectionListener(), DeathCauseCodes.EXTERNAL.intValue()), "Списки умерших пациентов", "внешние причины");
		SectionTree.bindReport(reports, new PrognosisCategoryReport(owner, new ReportSelectionListener()), "Прогностические", "по рубрикам");
		SectionTree.bindReport(reports, new PrognosisCategoryDisabilityReport(owner, new ReportSelectionListener()), "Прогностические", "по рубрикам в трудоспособном возрасте");
	}

	/**
	 * Callback handed to a report. An Integer equal to NO_PERIOD shows a message and leaves the
	 * text as it is; a String replaces the contents of the text area.
	 */
	final class ReportSelectionListener implements InterformListener {

		private AnalyticsPanel owner;

		ReportSelectionListener() {
			this.owner = AnalyticsPanel.this;
		}

		@Override
		public final void action(Object obj) {
			
			if(obj instanceof Integer) {
				Integer code = (Integer)obj;
				// equals compares values, so any Integer with the same value as NO_PERIOD matches,
				// not only the same instance.
				if(code.equals(PanelProvider.NO_PERIOD)) {
					SUtil.Msgbox(owner.ownerFrame, "Не выбран период охвата");
					return;
				}
			}
			String html = (String)obj;
			owner.textPanel.setText(html);
		}
	}

	/**
	 * Clipboard payload offering one HTML string in three HTML flavors, so a receiving application
	 * can take it as a String, a Reader or a byte stream.
	 */
	static final class HtmlTransferable implements Transferable {

		/**
		 * Shared by all instances and filled once in the static block. If a flavor constructor
		 * throws, that flavor and the ones after it are left out.
		 */
		private static List<DataFlavor> flavors = new ArrayList<>(3);

		static {
			try {
				//set flavors
				flavors.add(new DataFlavor("text/html;class=java.lang.String"));
				flavors.add(new DataFlavor("text/html;class=java.io.Reader"));
				flavors.add(new DataFlavor("text/html;charset=unicode;class=java.io.InputStream"));
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		private String html;

		public HtmlTransferable(String html) {
			this.html = html;
		}

		@Override
		public final DataFlavor[] getTransferDataFlavors() {
			// Builds a new array on each call, so callers cannot change the shared list.
			return flavors.toArray(new DataFlavor[flavors.size()]);
		}

		@Override
		public final boolean isDataFlavorSupported(DataFlavor flavor) {
			// Relies on DataFlavor.equals, which compares the MIME type and the representation
			// class.
			return flavors.contains(flavor);
		}

		@Override
		public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			// Dispatches on the representation class alone; the MIME type and charset parameters
			// are not checked here.
			if (String.class.equals(flavor.getRepresentationClass())) {
				return html;
			}
			if (Reader.class.equals(flavor.getRepresentationClass())) {
				return new StringReader(html);
			}
			if (InputStream.class.equals(flavor.getRepresentationClass())) {
				// UTF_16 writes a byte-order mark followed by big-endian bytes, to go with the
				// charset=unicode parameter of the stream flavor.
				return new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_16));
			}

			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * Creates and places all child components at absolute coordinates on a 1005 by 680 panel, and
	 * wires the tree, build, PDF and copy handlers.
	 */
	private void initComponents() {
		treeScroll = new javax.swing.JScrollPane();
		tree = new javax.swing.JTree();
		titleLabel = new javax.swing.JLabel();
		pdfButton = new javax.swing.JButton();
		buildButton = new javax.swing.JButton();
		catalogLabel = new javax.swing.JLabel();
		chartPanel = new javax.swing.JPanel();
		textPanel = new ru.medsoftpro.util.LblScrollPanel();
		copyButton = new javax.swing.JButton();

		setMinimumSize(new java.awt.Dimension(1005, 680));
		setPreferredSize(new java.awt.Dimension(1005, 680));
		setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		tree.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		tree.setModel(new javax.swing.tree.DefaultTreeModel(
				new javax.swing.tree.DefaultMutableTreeNode("root")
		));
		tree.setRootVisible(false);
		// The work is done in mousePressed; mouseClicked is left empty.
		tree.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
			}

			public void mousePressed(java.awt.event.MouseEvent me) {
				AnalyticsPanel panel = AnalyticsPanel.this;
				// Row is -1 when the press falls outside any node. The && order below then stops
				// before selectedPath, which is null in that case, is used.
				int row = panel.tree.getRowForLocation(me.getX(), me.getY());
				TreePath selectedPath = panel.tree.getPathForLocation(me.getX(), me.getY());

				// A path count above 2 means root, section and leaf. Pressing a section node
				// (count 2) does nothing, so currentReport and the chart stay as they were. Only
				// single presses act.
				if ((row != -1) && (me.getClickCount() == 1) && (selectedPath.getPathCount() > 2)) {
					// The old chart is removed before the lookup, so an unbound leaf leaves the
					// chart area empty.
					panel.chartPanel.removeAll();
					// Rebuilds the key that registerKeys used, e.g. "Общие" + "." + "сводный"
					// gives "Общие.сводный".
					String key = selectedPath.getPathComponent(1).toString() + "." + selectedPath.getLastPathComponent().toString();

					// currentReport is set even when the lookup gives null, and then the Build and
					// PDF buttons report that nothing is selected.
					panel.currentReport = panel.reports.get(key);
					//report == null
					if (panel.currentReport == null) {
						panel.textPanel.setText("");
						panel.revalidate();
						panel.repaint();
						SUtil.Msgbox(panel.ownerFrame, "Не привязана аналитическая форма");
						return;
					}

					//add chart
					panel.chartPanel.add(panel.currentReport.getPanel());

					//set text - if has data
					if (panel.currentReport.isComplete()) {
						// Text is shown only for a built report; otherwise the area is cleared, so
						// text from the previously selected report does not remain.
						panel.textPanel.setText(panel.currentReport.getText());
					} else {
						panel.textPanel.setText("");
					}
					// Needed because children were added to or removed from chartPanel after
					// layout.
					panel.revalidate();
					panel.repaint();
				}
			}
		});
		treeScroll.setViewportView(tree);

		add(treeScroll, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 310, 170));

		titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16));
		titleLabel.setText("Анализ смертности");
		add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 280, -1));

		pdfButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		pdfButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/pdf_22.png")));
		pdfButton.setText("В PDF");
		pdfButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				AnalyticsPanel panel = AnalyticsPanel.this;

				//Проверка готовности анализа - составлено содержимое
				if (panel.currentReport == null || !panel.currentReport.isComplete()) {
					SUtil.Msgbox(panel.ownerFrame, "Анализ не сформирован");
					return;
				}
				
				// FileUtils supplies the .pdf filter, the lock check and the owner window for the
				// dialogs.
				FileUtils fileUtilsObj = new FileUtils(ownerFrame);
				FileUtils.ExtensionFileFilter pdfFilter = fileUtilsObj.new ExtensionFileFilter("pdf", "*.pdf - файлы PDF");
				JFileChooser chooser = new JFileChooser();
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.addChoosableFileFilter(pdfFilter);
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setSelectedFile(new File(System.getProperty("user.home"), "export_data.pdf"));
				File fileToExport = null;
				if (chooser.showSaveDialog(fileUtilsObj.owner) == JFileChooser.APPROVE_OPTION) {
					File selected = chooser.getSelectedFile();
					// The check is case-sensitive, so "report.PDF" becomes "report.PDF.pdf".
					if (!selected.getName().endsWith(".pdf")) {
						selected = new File(selected.getPath() + ".pdf");
					}
					// Three outcomes: a locked file shows a message and exports nothing; a new
					// file is exported; an existing file is exported only when the overwrite
					// question returns 1.
					if (FileUtils.isFileLocked(selected)) {
						SUtil.Msgbox(fileUtilsObj.owner,
							"Сохранить файл под именем, совпадающим с именем открытого документа невозможно. Укажите другое имя или закройте другой документ.");
					} else if (!selected.exists()) {
						fileToExport = selected;
					} else if (SUtil.Msgbox(fileUtilsObj.owner,
							"Файл уже существует. Перезаписать?",
							"Внимание", 4, new String[]{"ОК", "Отмена"}) == 1) {
						fileToExport = selected;
					}
				}
		
				// Still null when the dialog was cancelled, the file was locked or overwriting was
				// declined.
				if(fileToExport != null) {
					// HtmlHelper wraps the report's document HTML and parses it into a W3C DOM,
					// which the renderer consumes.
					String html = HtmlHelper.wrapHtml(panel.currentReport.getDocumentHtml());
					try {
						Document doc = HtmlHelper.parseHtml(html);
						// try-with-resources closes the file stream after run, and also when
						// rendering throws.
						try (OutputStream os = new FileOutputStream(fileToExport)) {
							PdfRendererBuilder builder = new PdfRendererBuilder();
							
							//Используем всегда Arial
							builder.withUri(fileToExport.getAbsolutePath());
							// The PDF bytes go to this stream; withUri above only sets the
							// document's base URI.
							builder.toStream(os);
							// The font is registered under the family "Arial" with weight 100,
							// normal style, and subset embedding. FontSupplier opens the bundled
							// file (the path HtmlHelper names) each time the renderer asks for it.
							builder.useFont(new FontSupplier(), "Arial", 100, BaseRendererBuilder.FontStyle.NORMAL, true);
							// "/" is the base URI used to resolve relative references inside the
							// parsed document.
							builder.withW3cDocument(doc, "/");
							// Renders synchronously inside the button handler, so the UI waits
							// until the file is written.
							builder.run();
						}
					} catch (IOException ex) {
						// An IOException from parsing, opening the file or rendering ends here,
						// and no success prompt follows.
						Logger.getLogger(HtmlHelper.class.getName()).log(Level.SEVERE, null, ex);
						SUtil.Msgbox(ownerFrame, "Ошибка при экспорте данных в файл");
						return;
					}
				
					//msgbox выполнения
					int result = SUtil.Msgbox(ownerFrame,
						"Данные экспортированы в файл успешно. Открыть файл?",
						"Информация", 4, new String[]{"ОК", "Отмена"});
					// As in the overwrite question, a return of 1 is taken as "ОК".
					if(result == 1) {
						//find file
						if(!fileToExport.exists()) {
							SUtil.Msgbox(ownerFrame, "Ошибка при запуске файла");
							return;
						} 
						
						try {
					
							// Opens the file with the desktop's default application for PDF; a
							// failure is only logged.
							Desktop.getDesktop().open(fileToExport);	
						} catch (IOException ex) {
							Logger.getLogger(FileUtils.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}
			}
		});
		add(pdfButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 200, 125, 28));

		buildButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		buildButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/start_22.png"))); // NOI18N
		buildButton.setText(" Сформировать");
		buildButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				AnalyticsPanel panel = AnalyticsPanel.this;
				if (panel.currentReport == null) {
					SUtil.Msgbox(panel.ownerFrame, "Не выбрана аналитическая форма");
					return;
				}
				// Nothing is read back here; the text area changes only through the report's
				// listener or a later press on a leaf.
				panel.currentReport.refresh();
			}
		});
		add(buildButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 200, 200, 28));

		catalogLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
		catalogLabel.setText("Каталог аналитики");
		add(catalogLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 27, 270, 20));

		add(chartPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 0, 660, 190));
		add(textPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 230, 990, 440));

		copyButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		copyButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/copy_22.png"))); // NOI18N
		copyButton.setText("Копировать");
		copyButton.setToolTipText("Копировать для вставки в office");
		copyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				AnalyticsPanel panel = AnalyticsPanel.this;
				// Copies whatever HTML is currently in the text pane. A null owner means no notice
				// is given when another application takes the clipboard.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new HtmlTransferable(panel.textPanel.getTextPane().getText()), null);
			}
		});
		add(copyButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(875, 200, 125, 28));
		}

	//Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton buildButton;
	/**
	 * Holds the panel of the currently selected report; it is emptied and refilled on each leaf
	 * press.
	 */
	private javax.swing.JPanel chartPanel;
	private javax.swing.JLabel catalogLabel;
	private javax.swing.JButton copyButton;
	private javax.swing.JButton pdfButton;
	/**
	 * Written by the tree handler and by ReportSelectionListener; the copy button reads its text
	 * pane.
	 */
	private ru.medsoftpro.util.LblScrollPanel textPanel;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JTree tree;
	private javax.swing.JScrollPane treeScroll;
	//End of variables declaration//GEN-END:variables
}
