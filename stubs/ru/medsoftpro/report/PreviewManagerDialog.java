// Stand-in for the maker's renderer of .udx blank templates (ru.medsoftpro.report.PreviewManagerDialog).
// It keeps the fields and lines the program sets, lists them by name with their text, prints that page
// through the JDK's printing and exports it as PDF with openhtmltopdf.
package ru.medsoftpro.report;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jsoup.nodes.Entities;

import unnamed.AppOptionsStore;

public class PreviewManagerDialog extends JDialog {

    /** Text shown for a visible line (an option underlined on the blank). */
    private static final String LINE = "———";

    private final Map<String, String> texts = new LinkedHashMap<>();
    private final Map<String, Font> fonts = new HashMap<>();
    private final DefaultTableModel model = new DefaultTableModel(new String[]{"Поле", "Текст", "Шрифт"}, 0);
    private final JButton pdfButton = new JButton("Сохранить в PDF");
    private final JButton paramButton = new JButton("Параметры печати");
    private String pdfName;
    private double scale = 1, offsetX, offsetY, extendVert = 1;

    public PreviewManagerDialog(Window owner, String templatePath) {
        super(owner, "Предварительный просмотр " + templatePath, ModalityType.APPLICATION_MODAL);
        JButton printButton = new JButton("Печать");
        printButton.addActionListener(e -> print());
        pdfButton.addActionListener(e -> exportPdf());
        paramButton.addActionListener(e -> editPrintParams());
        pdfButton.setVisible(false);
        paramButton.setVisible(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(printButton);
        buttons.add(pdfButton);
        buttons.add(paramButton);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        setSize(700, 700);
        setLocationRelativeTo(owner);
    }

    /** Shows the PDF button; a name, when given, is the file name offered. */
    public void showBtnExportPdf(String fileName) {
        if (fileName != null) {
            pdfName = fileName;
        }
        pdfButton.setVisible(true);
    }

    public void showBtnPrintParam() {
        paramButton.setVisible(true);
    }

    public void setNormScale() {
        scale = 1;
    }

    public Window getFrameTuning() {
        return this;
    }

    /** Offsets in millimetres and the vertical stretch factor applied when printing. */
    public void setDisplacement(double x, double y, double vert) {
        offsetX = x;
        offsetY = y;
        extendVert = vert;
    }

    public void clearDynamicFields() {
        texts.clear();
        fonts.clear();
        refresh();
    }

    public void setLineVisible(String name, boolean visible) {
        if (visible) {
            texts.put(name, LINE);
        } else {
            texts.remove(name);
        }
        refresh();
    }

    public boolean isHasLine(String name) {
        return LINE.equals(texts.get(name));
    }

    public void setText(String name, String text) {
        setText(name, text, null, null);
    }

    public void setText(String name, String text, Font font) {
        setText(name, text, font, null);
    }

    /** widthPercent stretches the font horizontally (100 = as is). */
    public void setText(String name, String text, Font font, Integer widthPercent) {
        texts.put(name, text);
        if (font != null && widthPercent != null) {
            font = font.deriveFont(AffineTransform.getScaleInstance(widthPercent / 100d, 1));
        }
        fonts.put(name, font);
        refresh();
    }

    private void refresh() {
        model.setRowCount(0);
        for (Map.Entry<String, String> e : texts.entrySet()) {
            Font f = fonts.get(e.getKey());
            model.addRow(new Object[]{e.getKey(), e.getValue(), f == null ? "" : f.getFamily() + " " + f.getSize()});
        }
    }

    private void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((g, pf, page) -> {
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.translate(pf.getImageableX() + offsetX * 72 / 25.4, pf.getImageableY() + offsetY * 72 / 25.4);
            g2.scale(scale, scale * extendVert);
            int perColumn = (int) (pf.getImageableHeight() / 10), i = 0;
            for (Map.Entry<String, String> e : texts.entrySet()) {
                Font f = fonts.get(e.getKey());
                g2.setFont(f != null ? f : new Font(Font.SERIF, Font.PLAIN, 7));
                g2.drawString(e.getKey() + ": " + e.getValue(), (float) (i / perColumn * pf.getImageableWidth() / 3), (i % perColumn + 1) * 10f);
                i++;
            }
            return Printable.PAGE_EXISTS;
        });
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException ex) {
                JOptionPane.showMessageDialog(this, "Ошибка печати: " + ex.getMessage());
            }
        }
    }

    private void exportPdf() {
        JFileChooser fc = new JFileChooser();
        if (pdfName != null) {
            fc.setSelectedFile(new File(pdfName + ".pdf"));
        }
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><style>body{font-family:'Arial';font-size:9pt}</style></head><body><table>");
        for (Map.Entry<String, String> e : texts.entrySet()) {
            html.append("<tr><td>").append(Entities.escape(e.getKey())).append("</td><td>")
                    .append(Entities.escape(String.valueOf(e.getValue()))).append("</td></tr>");
        }
        html.append("</table></body></html>");
        try (OutputStream os = new FileOutputStream(fc.getSelectedFile())) {
            PdfRendererBuilder builder = new PdfRendererBuilder();
            builder.useFont(() -> getClass().getResourceAsStream("/jalridor/res/fonts/arial.ttf"), "Arial");
            builder.withHtmlContent(html.toString(), null);
            builder.toStream(os);
            builder.run();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Ошибка при сохранении PDF: " + ex.getMessage());
        }
    }

    /** Keeps OFFSET_X, OFFSET_Y (mm) and EXTEND_VERT (%) in the user properties. */
    private void editPrintParams() {
        AppOptionsStore store = new AppOptionsStore();
        Properties props = store.getUserProperties();
        JTextField x = new JTextField(Double.toString(offsetX));
        JTextField y = new JTextField(Double.toString(offsetY));
        JTextField vert = new JTextField(Double.toString(extendVert * 100));
        JPanel panel = new JPanel(new GridLayout(3, 2));
        panel.add(new JLabel("Смещение по горизонтали, мм"));
        panel.add(x);
        panel.add(new JLabel("Смещение по вертикали, мм"));
        panel.add(y);
        panel.add(new JLabel("Растяжение по вертикали, %"));
        panel.add(vert);
        if (JOptionPane.showConfirmDialog(this, panel, "Параметры печати", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        try {
            setDisplacement(Double.parseDouble(x.getText().trim()), Double.parseDouble(y.getText().trim()),
                    Double.parseDouble(vert.getText().trim().replace("%", "")) / 100d);
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Неверное значение: " + ex.getMessage());
            return;
        }
        props.setProperty("OFFSET_X", Double.toString(offsetX));
        props.setProperty("OFFSET_Y", Double.toString(offsetY));
        props.setProperty("EXTEND_VERT", Double.toString(extendVert * 100));
        store.updateUserProperties();
    }
}
