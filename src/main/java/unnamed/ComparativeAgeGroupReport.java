/*
 * Builds an HTML table comparing death counts by age group across two periods. The constructor
 * restores both periods from preferences. refresh() saves them, reads the age bands from an XML
 * resource and counts six period totals, then starts a SwingWorker that fills tableRows band by
 * band while a progress dialog shows. When the run succeeds, done() renders the table, sets
 * finished and passes the HTML to the listener. getText() and getDocumentHtml() render the same
 * tableRows again, and all three need refresh() to have filled them first.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;

public class ComparativeAgeGroupReport implements PanelProvider
{
  private final JFrame frame;
  private final InterformListener listener;
  private final IntervalsPanel panel;
  /**
   * Named counters filled by refresh() before the worker starts; the worker divides by totalCount1
   * and totalCount2 for the percent cells and writes all six into the closing row.
   */
  private final IntValueStore totals = new IntValueStore();
  /**
   * Column number to cell list: key 1 holds the band names, keys 2 to 5 the first period and 6 to
   * 9 the second. Each pass appends one cell to every key, so the lists stay the same length and
   * each index is one table row.
   */
  private Map<Integer, List<String>> tableRows;
  /**
   * Only done() sets this to true, after an unstopped run with no failure; refresh() and
   * CloseListener reset it.
   */
  private boolean finished;
  
  public ComparativeAgeGroupReport(JFrame frame, InterformListener listener)
  {
    this.frame = frame;
    this.listener = listener;
    
    this.panel = new IntervalsPanel();
    // The CloseListener is how the panel reaches back into this report to clear the result.
    this.panel.configure(frame, 102, "Сравнительные сведения о числе умерших по возрастным группам", new CloseListener());
    // Periods saved under this class name by the last successful start of refresh() are restored;
    // an empty value means none was saved.
    String saved = PreferencesStore.getStringOrEmpty(getClass().getName(), "options1");
    if ((saved != null) && (!saved.isEmpty())) {
      this.panel.setInterval1((Interval)FormSerializer.deserialize(saved));
    }
    saved = PreferencesStore.getStringOrEmpty(getClass().getName(), "options2");
    if ((saved != null) && (!saved.isEmpty())) {
      this.panel.setInterval2((Interval)FormSerializer.deserialize(saved));
    }
  }
  
  @Override
  public final void refresh()
  {
    // Both periods are required. Without either, the listener gets PanelProvider.NO_PERIOD and
    // nothing is queried or saved.
    if ((this.panel.interval1 == null) || (this.panel.interval2 == null))
    {
      this.listener.action(PanelProvider.NO_PERIOD);
      return;
    }
    // Saved before any query runs, so the next construction restores these periods even if the run
    // then fails or is stopped.
    PreferencesStore.putString(getClass().getName(), "options1", FormSerializer.serialize(this.panel.interval1));
    PreferencesStore.putString(getClass().getName(), "options2", FormSerializer.serialize(this.panel.interval2));
    
    this.finished = false;
    // A new map each run, so a second refresh() never appends to the cells of the first.
    this.tableRows = ReportUtils.createResultMap(9);
    ReportBuilder builder = new ReportBuilder();
    builder.firstData = this.panel.interval1;
    builder.secondData = this.panel.interval2;
    // The bands are read on the calling thread, before the worker exists, and are handed to its
    // constructor.
    List<AgeGroup> ageGroups = builder.loadAgeGroups();
    
    // The totals are counted synchronously here, not in the worker, because the worker needs
    // totalCount1 and totalCount2 as denominators from its first band onward.
    this.totals.setValue("totalMale1", CertificateQuery.countCertificates(builder.firstData.beginDate, builder.firstData.endDate, null, CertificateQuery.toIntList(110)));
    this.totals.setValue("totalFemale1", CertificateQuery.countCertificates(builder.firstData.beginDate, builder.firstData.endDate, null, CertificateQuery.toIntList(111)));
    this.totals.setValue("totalCount1", CertificateQuery.countCertificates(builder.firstData.beginDate, builder.firstData.endDate, null, null));
    
    this.totals.setValue("totalMale2", CertificateQuery.countCertificates(builder.secondData.beginDate, builder.secondData.endDate, null, CertificateQuery.toIntList(110)));
    this.totals.setValue("totalFemale2", CertificateQuery.countCertificates(builder.secondData.beginDate, builder.secondData.endDate, null, CertificateQuery.toIntList(111)));
    this.totals.setValue("totalCount2", CertificateQuery.countCertificates(builder.secondData.beginDate, builder.secondData.endDate, null, null));
    
    // An inner instance of this builder, so the worker reads firstData and secondData from it.
    ReportBuilder.ReportWorker worker = builder.new ReportWorker(ageGroups);
    worker.execute();
    
    // Shown after execute(), so the worker is already running; done() is what disposes it.
    worker.progressDialog.setVisible(true);
  }
  
  @Override
  public final String getDocumentHtml()
  {
    // Bordered variant of the table built by getText(). Both read tableRows, which is only set
    // once refresh() gets past the interval check.
    return ReportUtils.buildBorderedTable(this.tableRows, buildHeaderRows(), buildColumnWidths(), buildTitle());
  }
  
  @Override
  public final boolean isComplete()
  {
    return this.finished;
  }
  
  @Override
  public final String getText()
  {
    return ReportUtils.buildHtmlTable(this.tableRows, buildHeaderRows(), buildColumnWidths(), buildTitle());
  }
  
  @Override
  public final JPanel getPanel()
  {
    return this.panel;
  }
  
  /**
   * The first row holds the age-group label and one cell per period over that period's four
   * sub-columns; the second row repeats the four sub-columns for each period.
   */
  private List<List<ReportUtils.HeaderCell>> buildHeaderRows()
  {
    List<ReportUtils.HeaderCell> periods = new ArrayList<>();
    periods.add(new ReportUtils.HeaderCell("Возрастные группы", 110).setSpan(0, 2));
    periods.add(new ReportUtils.HeaderCell(this.panel.interval1.shortName, 110).setSpan(4, 0));
    periods.add(new ReportUtils.HeaderCell(this.panel.interval2.shortName).setSpan(4, 0));
    
    List<ReportUtils.HeaderCell> columns = new ArrayList<>();
    columns.add(new ReportUtils.HeaderCell("Абс"));
    columns.add(new ReportUtils.HeaderCell("%"));
    columns.add(new ReportUtils.HeaderCell("муж"));
    columns.add(new ReportUtils.HeaderCell("жен", 110));
    
    columns.add(new ReportUtils.HeaderCell("Абс"));
    columns.add(new ReportUtils.HeaderCell("%"));
    columns.add(new ReportUtils.HeaderCell("муж"));
    columns.add(new ReportUtils.HeaderCell("жен"));
    
    List<List<ReportUtils.HeaderCell>> rows = new ArrayList<>();
    rows.add(periods);
    rows.add(columns);
    return rows;
  }
  
  /**
   * Nine widths for the nine data columns, 44 + 8 × 7 = 100.
   */
  private static List<ReportUtils.ColumnStyle> buildColumnWidths()
  {
    List<ReportUtils.ColumnStyle> widths = new ArrayList<>();
    widths.add(new ReportUtils.ColumnStyle(44, 110));
    widths.add(new ReportUtils.ColumnStyle(7, 100));
    widths.add(new ReportUtils.ColumnStyle(7, 100));
    widths.add(new ReportUtils.ColumnStyle(7, 100));
    widths.add(new ReportUtils.ColumnStyle(7, 100, 110));
    
    widths.add(new ReportUtils.ColumnStyle(7, 100));
    widths.add(new ReportUtils.ColumnStyle(7, 100));
    widths.add(new ReportUtils.ColumnStyle(7, 100));
    widths.add(new ReportUtils.ColumnStyle(7, 100));
    return widths;
  }
  
  private String buildTitle()
  {
    return ReportUtils.buildPeriodsHeader("Сравнительные сведения о числе умерших по возрастным группам", this.panel.interval1, this.panel.interval2);
  }
  
  final class ReportBuilder
  {
    Interval firstData;
    
    Interval secondData;
    
    final ComparativeAgeGroupReport getReport()
    {
      return ComparativeAgeGroupReport.this;
    }
    
    /**
     * Zero becomes an empty cell: 0 gives "" and 12 gives "12".
     */
    static String formatCount(int count)
    {
      if (count == 0) {
        return "";
      }
      return Integer.toString(count);
    }
    
    /**
     * As formatCount: a percent of exactly 0.0 becomes an empty cell.
     */
    static String formatPercent(float percent)
    {
      if (percent == 0.0F) {
        return "";
      }
      return Float.toString(percent);
    }
    
    /**
     * Percent of count in total, rounded to one decimal: 37 of 250 gives round(148.0) / 10
     * = 14.8. A zero total returns 0 instead of dividing.
     */
    static float computePercent(int count, int total, int base)
    {
      if (total == 0) {
        return 0.0F;
      }
      return Math.round(1000.0F * count / total) / 10.0F;
    }
    
    public final List<ComparativeAgeGroupReport.AgeGroup> loadAgeGroups()
    {
      List<AgeGroup> ageGroups = new ArrayList<>();
      // The resource sits at a fixed classpath path; the element children of the first "Ages"
      // element are the bands, one each, in document order.
      URL url = getClass().getResource("/jalridor/res/ages.xml");
      Document doc = null;
      try
      {
        doc = SertificatUtils.parseXmlDocument(url.openStream());
      }
      catch (IOException ex)
      {
        // A read failure is only logged here.
        Logger.getLogger(ComparativeAgeGroupReport.class.getName()).log(Level.SEVERE, null, ex);
      }
      Node ages = SertificatUtils.getElementChildren(doc.getElementsByTagName("Ages")).get(0);
      
      for (Node node : SertificatUtils.getElementChildren(ages.getChildNodes()))
      {
        // text content has the form "begin-end"
        String range = node.getTextContent();
        // Only the first dash splits the text: "0-4" gives begin 0 and end 4; the "title"
        // attribute gives the band's name.
        int dash = range.indexOf("-");
        ToupleTwo<Integer, Integer> bounds = new ToupleTwo<>(Integer.parseInt(range.substring(0, dash)), Integer.parseInt(range.substring(dash + 1, range.length())));
        String title = node.getAttributes().getNamedItem("title").getNodeValue();
        AgeGroup ageGroup = new AgeGroup(title, bounds.first, bounds.second);
        ageGroups.add(ageGroup);
      }
      return ageGroups;
    }
    
    final class ReportWorker
      extends SwingWorker
    {
      final ProgressDialog progressDialog = new ProgressDialog(getReport().frame);
      private final List<ComparativeAgeGroupReport.AgeGroup> ageGroups;
      private int processed;
      
      private ComparativeAgeGroupReport.ReportBuilder getBuilder()
      {
        return ComparativeAgeGroupReport.ReportBuilder.this;
      }
      
      public ReportWorker(List<AgeGroup> ageGroups)
      {
        // One step per band plus one; the values published run from 0 up to the band count minus
        // one.
        this.progressDialog.setMax(ageGroups.size() + 1);
        this.ageGroups = ageGroups;
      }
      
      @Override
      protected final void process(List chunks)
      {
        // publish() calls can arrive together in one chunk list, so only the last value, the
        // latest position, is passed on.
        int i = (Integer)chunks.get(chunks.size() - 1);
        this.progressDialog.next(i);
      }
      
      @Override
      protected final void done()
      {
        // get() rethrows any failure from doInBackground. The failure is printed, the dialog
        // closed and the user told; finished stays false and the partial table is not handed on.
        try
        {
          get();
        }
        catch (InterruptedException ex)
        {
          ex.getCause().printStackTrace();
        }
        catch (ExecutionException ex)
        {
          ex.getCause().printStackTrace();
          this.progressDialog.dispose();
          SUtil.Msgbox(getBuilder().getReport().frame, "Ошибка при формировании отчета");
          return;
        }
        this.progressDialog.dispose();
        // A stopped run ends doInBackground early with part of the rows filled; the user is told
        // and finished stays false.
        if (this.progressDialog.isStop())
        {
          SUtil.Msgbox(getBuilder().getReport().frame, "Операция прервана пользователем");
          return;
        }
        // Rendered the same way as getText(), the non-bordered table.
        String str = ReportUtils.buildHtmlTable(getBuilder().getReport().tableRows, getBuilder().getReport().buildHeaderRows(), buildColumnWidths(), getBuilder().getReport().buildTitle());
        // Set before the listener runs, so isComplete() already returns true inside the listener's
        // action.
        ComparativeAgeGroupReport.this.finished = true;
        getBuilder().getReport().listener.action(str);
      }
      
      @Override
      protected final Object doInBackground()
        throws Exception
      {
        // columns 2-5 hold the first period, columns 6-9 the second one
        for (AgeGroup ageGroup : this.ageGroups)
        {
          
          // The band's name goes first, in key 1, for each band, so the row stays aligned with the
          // counts below.
          tableRows.get(1).add(ageGroup.name);
          
          // male counts the 110 filter (male column) and female the 111 filter (female column);
          // count is their sum.
          int male = CertificateQuery.countByAgeBetween(firstData.beginDate, firstData.endDate, ageGroup.begin, ageGroup.end, null, CertificateQuery.toIntList(110));
          
          int female = CertificateQuery.countByAgeBetween(firstData.beginDate, firstData.endDate, ageGroup.begin, ageGroup.end, null, CertificateQuery.toIntList(111));
          int count = male + female;
          
          tableRows.get(2).add(formatCount(count));
          // Percent against the first period's total, in bold: 37 of 250 gives "<b>14.8</b>", and
          // a zero count gives "<b></b>".
          tableRows.get(3).add("<b>" + formatPercent(computePercent(count, totals.getValue("totalCount1"), 100)) + "</b>");
          tableRows.get(4).add(formatCount(male));
          tableRows.get(5).add(formatCount(female));
          
          // The second period's counts reuse male, female and count once the first period's cells
          // are written.
          male = CertificateQuery.countByAgeBetween(secondData.beginDate, secondData.endDate, ageGroup.begin, ageGroup.end, null, CertificateQuery.toIntList(110));
          female = CertificateQuery.countByAgeBetween(secondData.beginDate, secondData.endDate, ageGroup.begin, ageGroup.end, null, CertificateQuery.toIntList(111));
          count = male + female;
          
          tableRows.get(6).add(formatCount(count));
          tableRows.get(7).add("<b>" + formatPercent(computePercent(count, totals.getValue("totalCount2"), 100)) + "</b>");
          tableRows.get(8).add(formatCount(male));
          tableRows.get(9).add(formatCount(female));
          
          // Checked only after both periods' cells for the band are written, so a stop never
          // leaves one row shorter than another.
          if (this.progressDialog.isStop())
          {
            return null;
          }
          // Published before the increment, so the first band reports 0.
          publish(this.processed);
          
          this.processed += 1;
        }
        // The closing row uses the totals counted in refresh(); its percent cells are left empty.
        tableRows.get(1).add("<b>Всего</b>");
        tableRows.get(2).add(formatCount(totals.getValue("totalCount1")));
        tableRows.get(3).add("");
        tableRows.get(4).add(formatCount(totals.getValue("totalMale1")));
        tableRows.get(5).add(formatCount(totals.getValue("totalFemale1")));
        
        tableRows.get(6).add(formatCount(totals.getValue("totalCount2")));
        tableRows.get(7).add("");
        tableRows.get(8).add(formatCount(totals.getValue("totalMale2")));
        tableRows.get(9).add(formatCount(totals.getValue("totalFemale2")));
        
        return null;
      }
    }
  }
  
  final class CloseListener
    implements InterformListener
  {
    private ComparativeAgeGroupReport getReport()
    {
      return ComparativeAgeGroupReport.this;
    }
    
    CloseListener() {}
    
    @Override
    public final void action(Object msg)
    {
      // Clears the result: isComplete() turns false and the listener gets an empty string in place
      // of the table.
      getReport().finished = false;
      getReport().listener.action("");
    }
  }
  
  final class AgeGroup
  {
    /**
     * begin and end come from the band's "begin-end" text and are passed to countByAgeBetween as
     * the age bounds.
     */
    final String name;
    final int begin;
    final int end;
    
    public AgeGroup(String name, int begin, int end)
    {
      this.name = name;
      this.begin = begin;
      this.end = end;
    }
  }
}
